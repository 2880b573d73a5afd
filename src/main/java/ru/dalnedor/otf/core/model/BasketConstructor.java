package ru.dalnedor.otf.core.model;

/**
 * Received from the server and kept as it is; the client reads none of its fields.
 */
public class BasketConstructor {
}
