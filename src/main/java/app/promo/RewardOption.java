package app.promo;

/**
 * One skip-ad option. productId stays null until setProductId is called, because the constructor
 * never sets it.
 */
public class RewardOption {
    private String productId;
    private String title;
    private String description;
    private int skipCount;

    public RewardOption(String title, String description, int skipCount) {
        this.title = title;
        this.description = description;
        this.skipCount = skipCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
