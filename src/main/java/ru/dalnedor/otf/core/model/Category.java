/*
 * Catalog category as bound by Gson. Each exposed field maps to the JSON key named in its
 * SerializedName, and the nested productItems and constructorItems lists carry the category's
 * contents. Screen-placement flags arrive as ints and are exposed as booleans through accessors
 * that convert to and from 1/0. Neither list getter returns null: a missing list becomes an empty
 * one on first access, and the constructor already installs an empty product list.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Category extends CatalogItem {

    /**
     * Starts at -1 until it is set or filled from JSON; parentId starts the same way.
     */
    @Expose
    @SerializedName("id")
    private int id = -1;

    @Expose
    @SerializedName("parentID")
    private int parentId = -1;

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("parentName")
    private String parentName = "";

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl = "";
    
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Stored as an int because the JSON carries 1/0; only the accessors below turn it into a
     * boolean.
     */
    @Expose
    @SerializedName("displayedOnDetailMenuScreen")
    private int isDisplayOnDetailMenuScreen = 0;

    @Expose
    @SerializedName("dispayedOnMainScreen")
    private int isDispayOnMainScreen = 0;

    @Expose
    @SerializedName("isLargeItem")
    private boolean isLargeItem = false;

    /**
     * serialize = false keeps this flag out of Gson output but still lets it be read in; it
     * defaults to false.
     */
    @Expose(serialize = false)
    private boolean isSelected;
    
    @Expose
    @SerializedName("productItems")
    private List<ProductItem> productItemList;

    @Expose
    @SerializedName("constructorItems")
    private List<ConstructorSimple> constructorSimpleList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * True only for exactly 1, so any other number from JSON, such as 2 or -1, reads as false.
     */
    public boolean isDisplayOnDetailMenuScreen() {
        return isDisplayOnDetailMenuScreen == 1;
    }

    /**
     * Writes 1 or 0, so the value stays in the form that the getter and the JSON expect.
     */
    public void setDisplayOnDetailMenuScreen(boolean displayedOnDetailMenuScreen) {
        this.isDisplayOnDetailMenuScreen = displayedOnDetailMenuScreen ? 1 : 0;
    }

    public boolean isDispayOnMainScreen() {
        return isDispayOnMainScreen == 1;
    }

    public void setDispayOnMainScreen(boolean dispayedOnMainScreen) {
        this.isDispayOnMainScreen = dispayedOnMainScreen ? 1 : 0;
    }

    public boolean isLargeItem() {
        return isLargeItem;
    }

    public void setLargeItem(boolean largeItem) {
        this.isLargeItem = largeItem;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<ProductItem> getProductItemList() {
        if (productItemList == null) {
            productItemList = new ArrayList<>();
        }
        return productItemList;
    }

    /**
     * Turns null into a fresh empty list, so the field is non-null after any call to this setter.
     */
    public void setProductItemList(List<ProductItem> productItem) {
        if (productItem == null) {
            this.productItemList = new ArrayList<>();
        }
        else {
            this.productItemList = productItem;
        }
    }

    public List<ConstructorSimple> getConstructorSimpleList() {
        if (constructorSimpleList == null) {
            constructorSimpleList = new ArrayList<>();
        }
        return constructorSimpleList;
    }

    /**
     * Unlike setProductItemList, this stores null as given; getConstructorSimpleList replaces it
     * lazily.
     */
    public void setConstructorSimpleList(List<ConstructorSimple> constructorSimple) {
        this.constructorSimpleList = constructorSimple;
    }

    /**
     * Constructor
     */
    public Category() {
        // Passes null on purpose, so productItemList starts as an empty list rather than null.
        setProductItemList(null);
    }

    @Override
    public String toString() {
        // Leaves out description; the nested lists print through their own toString.
        return "Category{" + "id=" + id + ", parentId=" + parentId + ", name='" + name + '\'' + ", parentName='" + parentName + '\'' + ", imgUrl='" + imgUrl + '\''
                + ", isDisplayOnDetailMenuScreen=" + isDisplayOnDetailMenuScreen + ", isDispayOnMainScreen=" + isDispayOnMainScreen + ", isLargeItem=" + isLargeItem
                + ", isSelected=" + isSelected + ", productItemList=" + productItemList + ", constructorSimpleList=" + constructorSimpleList + '}';
    }
    
}
