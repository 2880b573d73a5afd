package ru.dalnedor.otf.core.model;

/**
 * One row of the main-screen catalogue. Item types: 1 category, 2 product, 3 spacer, 4 simple
 * constructor. These fields are filled by Repository.getCatalogItems, not from JSON.
 */
public class CatalogItem {

    private int itemType;
    private int categoryID;
    private int categoryNumber;

    public CatalogItem() {
    }

    public CatalogItem(int itemType, int categoryID, int categoryNumber) {
        this.itemType = itemType;
        this.categoryID = categoryID;
        this.categoryNumber = categoryNumber;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }
}
