package ru.dalnedor.otf.core.model;

import java.util.HashMap;

import ru.dalnedor.otf.core.App;

/**
 * JSON body of every request. It always carries the project ID, so the server knows which
 * restaurant is asked.
 */
public class PostParams extends HashMap<String, Object> {

    public PostParams() {
        put("appID", App.getAppID());
    }
}
