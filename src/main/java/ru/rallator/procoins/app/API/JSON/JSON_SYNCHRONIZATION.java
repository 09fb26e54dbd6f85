package ru.rallator.procoins.app.API.JSON;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;

/**
 * Server answer to synchronization: the rows of each table that the server holds for the user.
 */
public class JSON_SYNCHRONIZATION extends JSON_DEFAULT {
    @SerializedName("category")
    private List<ItemCategory> category;
    @SerializedName("subcategory")
    private List<ItemSubcategory> subcategory;
    @SerializedName("transaction")
    private List<ItemTransaction> transaction;
    @SerializedName("job")
    private List<ItemJob> job;
    @SerializedName("percent")
    private List<ItemPercent> percent;
    @SerializedName("template")
    private List<ItemTemplate> template;
    @SerializedName("sms_template")
    private List<ItemSmsTemplate> sms_template;
    @SerializedName("sms_parse")
    private List<ItemSmsParse> sms_parse;
    @SerializedName("budget")
    private List<ItemBudget> budget;
    @SerializedName("tags")
    private List<ItemTags> tags;
    @SerializedName("tags_link")
    private List<ItemTagsLink> tags_link;

    public List<ItemCategory> getCategory() { return category; }
    public List<ItemSubcategory> getSubcategory() { return subcategory; }
    public List<ItemTransaction> getTransaction() { return transaction; }
    public List<ItemJob> getJob() { return job; }
    public List<ItemPercent> getPercent() { return percent; }
    public List<ItemTemplate> getTemplate() { return template; }
    public List<ItemSmsTemplate> getSmsTemplate() { return sms_template; }
    public List<ItemSmsParse> getSmsParse() { return sms_parse; }
    public List<ItemBudget> getBudget() { return budget; }
    public List<ItemTags> getTags() { return tags; }
    public List<ItemTagsLink> getTagsLink() { return tags_link; }
}
