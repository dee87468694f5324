package com.prilelin.manlyphotoeditor.extra.bean;

/**
 * A purchase record: the product (package) id and the account email it was bought with.
 */
public class RecordItem {
    private String packageName;
    private String email;

    public static RecordItem create(String productId, String email) {
        RecordItem item = new RecordItem();
        item.packageName = productId;
        item.email = email;
        return item;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getEmail() {
        return email;
    }
}
