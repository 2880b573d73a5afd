/*
 * Holds one basket line: a product, how many of it, a display price string and the modifiers
 * chosen for it, plus an int id and a persistent flag. The id is drawn from Random when the object
 * is created, so separate instances get unrelated ids unless setId replaces one. isEquals and
 * isEqualsModifiers let callers test whether a SimpleBasketItem names the same product with the
 * same modifiers as this line.
 */
package ru.dalnedor.otf.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BasketItem {
	
	private boolean persistent = false;
	
	/**
	 * Drawn from the whole int range, negatives included, and not checked against other items.
	 */
	private int id = new Random().nextInt();
	
	public ProductItem productItem;
	public int count;
	
	private String totalPrice;
	
	private List<SimpleModItem> modifiersList;

	public BasketItem() {
		productItem = null;
		count = 0;
		totalPrice = "";
		modifiersList = null;
	}

	/**
	 * Leaves modifiersList null; getModifiersList creates an empty list on its first call.
	 */
	public BasketItem(ProductItem productItem, int count, String price) {
		this.productItem = productItem;
		this.count = count;
		this.totalPrice = price;
	}

	public String getTotalPrice() {
		return this.totalPrice;
	}

	public void setTotalPrice(String price) {
		this.totalPrice = price;
	}

	public List<SimpleModItem> getModifiersList() {
		// Replaces a null list with an empty mutable one and keeps it, so callers can add to the
		// returned list in place.
		if (modifiersList == null) {
			modifiersList = new ArrayList<SimpleModItem>();
		}
		return modifiersList;
	}

	public void setModifiersList(List<SimpleModItem> modifiersList) {
		this.modifiersList = modifiersList;
	}

	public ProductItem getProductItem() {
		return productItem;
	}

	public void setProductItem(ProductItem productItem) {
		this.productItem = productItem;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Compares by id and count. Null and empty lists count as equal, the sizes must match, and
	 * each entry here must find an entry in simpleItems with the same id and count. For example,
	 * own [(id 5, count 2)] against [(5, 2)] gives true, against [(5, 1)] gives false, and against
	 * an empty list gives false. The field is read directly, so a null list is only measured and
	 * never iterated.
	 */
	public boolean isEqualsModifiers(List<SimpleModItem> simpleItems) {
		int count1 = modifiersList == null ? 0 : modifiersList.size();
		int count2 = simpleItems == null ? 0 : simpleItems.size();

		if (count1 == 0 && count2 == 0) {
			return true;
		}

		if (count1 == count2) {
			boolean isEquals = true;
			for (SimpleModItem simpleModItem : modifiersList) {
				boolean equalsSimpleItem = false;
				for (SimpleModItem simpleModItemOutside : simpleItems) {
					if (simpleModItemOutside.getId() == simpleModItem.getId() && simpleModItemOutside.getCount() == simpleModItem.getCount()) {
						equalsSimpleItem = true;
					}
				}
				isEquals = isEquals & equalsSimpleItem;
			}
			return isEquals;
		} else {
			return false;
		}
	}

	public boolean isEquals(SimpleBasketItem simpleBasketItem) {
		// A null on either side gives false, so the dereferences below only run when both are
		// present.
		if ((productItem == null && simpleBasketItem == null) || (productItem != null && simpleBasketItem == null) || (productItem == null && simpleBasketItem != null)) {
			return false;
		}

		return productItem.getId() == simpleBasketItem.getId() && isEqualsModifiers(simpleBasketItem.getModifiers());
	}

	@Override
	public String toString() {
		return "BasketItem{" + "productItem=" + productItem + ", count=" + count + ", totalPrice='" + totalPrice + '\'' + ", modifiersList=" + modifiersList + '}';
	}
}
