package app.promo;

/**
 * One skip-ad option. price stays null until setPrice is called, because the constructor never
 * sets it.
 */
public class RewardOption {
    private String price;
    private String title;
    private String productId;
    private int skipCount;

    public RewardOption(String title, String productId, int skipCount) {
        this.title = title;
        this.productId = productId;
        this.skipCount = skipCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
