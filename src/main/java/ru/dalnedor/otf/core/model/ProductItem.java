/*
 * Catalog product as exchanged through Gson and passed around as a Serializable object, with base
 * price, nutrition strings, allowed modifier groups and the modifiers currently chosen. One
 * constructor builds an empty product with id -1 and blank strings. Two others copy a subset of
 * fields from a basket product or from a simplified order product. calculateFullPrice combines the
 * base price with selectedModifiers. productType has no JSON key and is set only through
 * setProductType.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductItem extends CatalogItem implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("property")
    private String property;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("weight")
    private String weight;

    @Expose
    @SerializedName("nameWindowModifiers")
    private String nameWindowModifiers;

    @Expose
    @SerializedName("priceDescription")
    private String priceDescription;

    @Expose
    @SerializedName("discountedPriceDescription")
    private String discountedPriceDescription;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("price")
    private float price;

    /**
     * The initializer runs for every constructor, so copies built from BasketProduct or
     * ProductItemSimple also get 1 unless JSON or setMinimalCount changes it.
     */
    @Expose
    @SerializedName("minimalCount")
    private int minimalCount = 1;

    // info:
    @Expose
    @SerializedName("modGroups")
    private List<Integer> modGroups;

    /**
     * Each entry supplies id, count and price; calculateFullPrice and both copy constructors work
     * on this list.
     */
    @Expose
    @SerializedName("selectedModifiers")
    private List<SimpleModItem> selectedModifiers;

    @Expose
    @SerializedName("proteins")
    private String proteins;

    @Expose
    @SerializedName("fats")
    private String fats;

    @Expose
    @SerializedName("carbs")
    private String carbs;

    @Expose
    @SerializedName("calories")
    private String calories;

    // Additional data:
    private ProductType productType;

    @Expose
    @SerializedName("ageRestriction")
    private boolean ageRestriction = false;
    
    /**
     * Filled from the JSON key isPersistent. The BasketProduct constructor also copies it, while
     * the ProductItemSimple one leaves it at false.
     */
    @Expose
    @SerializedName("isPersistent")
    private boolean persistent = false;

    /**
     * Blanks every display string except the nutrition fields, which stay null, so code that reads
     * name or description gets empty text rather than null.
     */
    public ProductItem() {
        this.id = -1;
        this.name = "";
        this.description = "";
        this.property = "";
        this.imgUrl = "";
        this.weight = "";
        this.nameWindowModifiers = "";
        this.priceDescription = "";
        this.discountedPriceDescription = "";
    }

    /**
     * Copies only id, name, count, price, image, modifiers and the persistent flag. description,
     * weight and both price descriptions stay null here, unlike in the no-arg constructor. The
     * modifier list is the reference that basketProduct's getter returns.
     */
    public ProductItem(BasketProduct basketProduct) {
        this.id = basketProduct.getId();
        this.name = basketProduct.getName();
        this.count = basketProduct.getCount();
        this.price = basketProduct.getPriceFloat();
        this.imgUrl = basketProduct.getImgUrl();
        this.selectedModifiers = basketProduct.getSelectedModifiers();
        this.persistent = basketProduct.isPersistent();
    }

    /**
     * Follows the same pattern for an order line and also copies weight; persistent keeps its
     * false default.
     */
    public ProductItem(ProductItemSimple productItemSimple) {
        this.id = productItemSimple.getId();
        this.name = productItemSimple.getName();
        this.count = productItemSimple.getCount();
        this.price = productItemSimple.getPriceFloat();
        this.imgUrl = productItemSimple.getImgUrl();
        this.weight = productItemSimple.getWeight();
        this.selectedModifiers = productItemSimple.getSelectedModifiers();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Adds the count times the price of each selected modifier to the base price, and ignores this
     * item's own count. Example: price 100 with one modifier of count 2 at 15 gives 100 + 30 =
     * 130. It calls the getter, so a null list becomes empty and the loop never runs over null.
     */
    public float calculateFullPrice() {
        float pr = getPrice();
        for (SimpleModItem simpleModItem : getSelectedModifiers()) {
            pr += simpleModItem.getCount() * simpleModItem.getPrice();
        }
        return pr;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getNameWindowModifiers() {
        return nameWindowModifiers;
    }

    public void setNameWindowModifiers(String nameWindowModifiers) {
        this.nameWindowModifiers = nameWindowModifiers;
    }

    public List<Integer> getModGroups() {
        // Creates and keeps an empty list on first access, so callers can add to it in place.
        if (modGroups == null) {
            modGroups = new ArrayList<>();
        }
        return modGroups;
    }

    public void setModGroups(List<Integer> modGroups) {
        this.modGroups = modGroups;
    }

    public List<SimpleModItem> getSelectedModifiers() {
        // Same lazy creation as getModGroups; calculateFullPrice depends on this method never
        // returning null.
        if (selectedModifiers == null) {
            selectedModifiers = new ArrayList<>();
        }
        return selectedModifiers;
    }

    /**
     * Accepts null; the getter rebuilds an empty list on the next access.
     */
    public void setSelectedModifiers(List<SimpleModItem> selectedModifiers) {
        this.selectedModifiers = selectedModifiers;
    }

    public int getMinimalCount() {
        return minimalCount;
    }

    public void setMinimalCount(int minimalCount) {
        this.minimalCount = minimalCount;
    }

    public String getProteins() {
        return proteins;
    }

    public String getFats() {
        return fats;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getCalories() {
        return calories;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Filled only from the JSON key ageRestriction, because the field has no setter.
     */
    public boolean hasAgeRestriction() {
        return ageRestriction;
    }
    
    public boolean isPersistent() {
		return persistent;
	}

    public String getPriceDescription() {
		return priceDescription;
	}

	public String getDiscountedPriceDescription() {
		return discountedPriceDescription;
	}

	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}
	
	public void setDiscountedPriceDescription(String discountedPriceDescription) {
		this.discountedPriceDescription = discountedPriceDescription;
	}

	@Override
    public String toString() {
        // Shortens description to its first 10 characters followed by "...", or to empty text when
        // it is null or empty. productType and persistent are left out.
        return "ProductItem{" + "id=" + id + ", count=" + count + ", name='" + name + '\'' + ", description='" + (description != null && !description.isEmpty()? description.substring(0, Math.min(10, description.length())) + "...": "") + '\'' + ", property='" + property + '\'' + ", imgUrl='" + imgUrl + '\''
                + ", weight='" + weight + '\'' + ", price='" + price + '\'' + ", minimalCount=" + minimalCount + ", nameWindowModifiers='" + nameWindowModifiers + '\'' + ", modGroups=" + modGroups + ", selectedModifiers=" + selectedModifiers
                + ", proteins='" + proteins + '\'' + ", fats='" + fats + '\'' + ", carbs='" + carbs + '\'' + ", calories='" + calories + '\'' + ", ageRestriction='" + ageRestriction + '\'' + ", priceDescription='" + priceDescription + '\''
                + ", discountedPriceDescription='" + discountedPriceDescription + '\'' + '}';
    }

}
