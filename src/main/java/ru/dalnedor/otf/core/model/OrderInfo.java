/*
 * Record of a past order as decoded by Gson: id, total price, three display strings, and two
 * product lists under the keys arrayProducts and arrayAdditionals. Only id and the expanded flag
 * have setters; the other values come from JSON. Both list getters replace a missing list with an
 * empty one and keep it.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Kept as a float, so the amount is binary floating point, not an exact decimal.
     */
    @Expose
    @SerializedName("totalPrice")
    private float totalPrice;

    @Expose
    @SerializedName("statusDescription")
    private String statusDescription;

    @Expose
    @SerializedName("bonusesDescription")
    private String bonusesDescription;

    @Expose
    @SerializedName("dateDescription")
    private String dateDescription;
    
    @Expose
    @SerializedName("arrayProducts")
    private List<ProductItemSimple> productsList;
    
    @Expose
    @SerializedName("arrayAdditionals")
    private List<ProductItemSimple> additionalProducts;
    
    /**
     * Has no Expose annotation, so it is not bound to JSON; it holds local expand/collapse state
     * and is false by default.
     */
    private boolean isExpanded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getBonusesDescription() {
        return bonusesDescription;
    }

    public String getDateDescription() {
        return dateDescription;
    }

	public List<ProductItemSimple> getProductsList() {
		if (productsList == null) {
			productsList = new ArrayList<>();
		}
		return productsList;
	}

	public List<ProductItemSimple> getAdditionalProducts() {
		if (additionalProducts == null) {
			additionalProducts = new ArrayList<>();
		}
		return additionalProducts;
	}
	
	public boolean isExpanded() {
		return isExpanded;
	}
	
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
