package ru.dalnedor.otf.core.model.response;

/**
 * Reply to a sign-in; only its success is read.
 */
public class LoginResponse extends CommonResult {
}
