/*
 * Plain data holder for one favourite row, built either empty and filled by setters, or in one
 * call by the seven-argument constructor.
 */
package unnamed;

public class FavouriteItem {

	private String title;
	private String categoryId;
	private String thumbUrl;
	private String keyPath;
	private String figNo;
	private String modelId;
	private String description;
	/**
	 * Not set by either constructor; it stays 0 until setId is called.
	 */
	private int id;
	
	/**
	 * Leaves every string field null and id at 0.
	 */
	public FavouriteItem() {
		
	}
	
	/**
	 * The only way to set description, since there is no setter for it; id is left at 0.
	 */
	public FavouriteItem(String title, String categoryId, String thumbUrl, String keyPath, String figNo, String modelId, String description ) {
		
		this.title = title;
		this.categoryId = categoryId; 
		this.thumbUrl = thumbUrl;
		this.keyPath = keyPath;
		this.figNo = figNo;
		this.modelId = modelId;
		this.description = description;
	}
	
	public int getId() {
		return id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}
	
	public void setKeyPath(String keyPath) {
		this.keyPath = keyPath;
	}
	
	public String getKeyPath() {
		return keyPath;
	}
	
	public void setFigNo(String figNo) {
		this.figNo = figNo;
	}
	
	public String getFigNo() {
		return figNo;
	}
	
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	
	public String getModelId() {
		return modelId;
	}
	
	/**
	 * Null for items built with the empty constructor.
	 */
	public String getDescription(){
		return description;
	}
}
