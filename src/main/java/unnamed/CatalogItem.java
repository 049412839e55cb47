/*
 * Mutable holder for one catalogue entry, filled either field by field through setters or all at
 * once by the seven-argument constructor, with no checks on any value. FavoriteListAdapter reads
 * it to build favourite rows and detail screens.
 */
package unnamed;

public class CatalogItem {

    private String name;
    private String description;
    private String categoryTypeId;
    /**
     * Set from the constructor's accessoryPartId argument; FavoriteListAdapter splits it on "/"
     * and needs at least two parts.
     */
    private String vehicleKey;
    private int id;
    private String accTypeId;
    private String subtitle;

    /**
     * Leaves every string null and id 0 until the setters are called.
     */
    public CatalogItem(){

    }

    public CatalogItem(int id, String name, String description, String categoryTypeId,
                       String accessoryPartId, String accTypeId, String subtitle) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.categoryTypeId = categoryTypeId;
        this.vehicleKey = accessoryPartId;
        this.accTypeId = accTypeId;
        this.subtitle = subtitle;
    }

    public String getName(){
        return this.name;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setCategoryTypeId(String categoryTypeId){
        this.categoryTypeId = categoryTypeId;
    }

    public String getCategoryTypeId(){
        return this.categoryTypeId;
    }

    public void setVehicleKey(String accessoryPartId){
        this.vehicleKey = accessoryPartId;
    }

    public String getVehicleKey(){
        return this.vehicleKey;
    }

    public void setAccTypeId(String accTypeId){
        this.accTypeId = accTypeId;
    }

    public String getAccTypeId(){
        return this.accTypeId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
