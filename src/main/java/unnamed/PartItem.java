/*
 * Plain mutable holder for one part row: part number, title, quantity, price and stock text,
 * status, lead days, minimum order, model, category, brand and two links, read and written through
 * getters and setters with no checks.
 */
package unnamed;

public class PartItem {
	private String partNumber;
	private String title;
	private int quantity;
	private String imageUrl;
	/**
	 * Price is kept as text; the list adapter trims it and formats it for display, so a null price
	 * breaks that row.
	 */
	private String price;
	private String status;
	private int leadDays;
	private String model;
	private int minOrder;
	private String category;
	private String detailUrl;
	private String brand;
	/**
	 * Stock count is also text; the adapter tests it against "0" before offering alternate parts.
	 */
	private String stockCount;
	private int sequence;
	public PartItem() {
	}

	/**
	 * Fills seven of the fields; model, category, brand, detail link, stock count, minimum order
	 * and sequence keep their defaults (null or 0) until their setters are called.
	 */
	public PartItem(String partNumber, String title, int qty,String price,
			String status, int leadDays,
			String url) {
		super();
		this.partNumber = partNumber;
		this.title = title;
		this.quantity = qty;
		this.price=price;
		this.status = status;
		this.leadDays = leadDays;
		// The last argument is stored as the image URL, which the adapter later passes when
		// removing the part from the cart.
		this.imageUrl = url;
	}
	public String getPrice() {
		return price;
	}
	public void setMinOrder(int minOrder) {
		this.minOrder = minOrder;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getMinOrder() {
		return minOrder;
	}
	public void setQuantity(int maxQty) {
		this.quantity = maxQty;
	}
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}
	public String getStockCount() {
		return this.stockCount;
	}
	public void setSequence(int selQty) {
		this.sequence = selQty;
	}
	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setLeadDays(int leadDays) {
		this.leadDays = leadDays;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getPartNumber() {
		return partNumber;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getModel() {
		return model;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getLeadDays() {
		return leadDays;
	}
	public void setBrand(String stockBrand) {
		this.brand = stockBrand;
	}
	public String getStatus() {
		return status;
	}
	public void setDetailUrl(String durl) {
		this.detailUrl= durl;
	}
	public String getCategory() {
		return category;
	}
	public String getBrand() {return brand;}
	public String getDetailUrl() {return detailUrl;}

}
