package ru.dalnedor.otf.core.model;

/**
 * Kind of a product, set by the client and never read from JSON.
 */
public enum ProductType {
    PRODUCT, CONSTRUCTOR
}
