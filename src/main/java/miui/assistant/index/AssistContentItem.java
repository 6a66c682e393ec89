/*
 * Holds one index entry as string properties and turns it into an AssistContent whose structured
 * data is a JSON object. fillJson finds the properties by reflection. For each field declared
 * directly in this class, it calls the public getter named "get" plus the capitalized field name
 * and stores any non-null result under the field's name. A new field therefore becomes a JSON key
 * only if a matching public String getter also exists.
 */
package miui.assistant.index;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import miui.assistant.assist.AssistContent;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistContentItem extends BaseItem {
    /**
     * Stored in the JSON as a plain string value, not as a nested object.
     */
    private String extrasJson;
    private String status;

    /**
     * reportData overwrites this just before conversion.
     */
    private String expirationTime;

    /**
     * Read by both getType and getItemType, but only getType matches the field name, so that is
     * the getter fillJson calls.
     */
    private String type;
    private String cardName;
    private String title;
    private String contentDescription;
    private String uri;

    private String moreUri;
    private String unit;

    private String icon;
    private String agent;
    private String orderNumber;
    private String lastMessageTime;

    public String getExtrasJson() {
        return extrasJson;
    }

    public void setExtrasJson(String extrasJson) {
        this.extrasJson = extrasJson;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMoreUri() {
        return moreUri;
    }

    public void setMoreUri(String moreUri) {
        this.moreUri = moreUri;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getCardName() {
        return cardName;
    }

    public String getTitle() {
        return title;
    }

    public String getAgent() {
        return agent;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public String getUri() {
        return uri;
    }

    public String getIcon() {
        return icon;
    }

    public String getItemType(){
        return type;
    }

    /**
     * Only the structured data is set here, from the fillJson result.
     */
    public static AssistContent convertToAssistContent(AssistContentItem item){
        AssistContent content = new AssistContent();
        JSONObject json = fillJson(item);
        content.setStructuredData(json.toString());
        return content;
    }

    // Copies every declared field that has a getter and a non-null value into a JSON object
    private static JSONObject fillJson(AssistContentItem item){
        JSONObject json = new JSONObject();
        // getDeclaredFields returns this class's own fields, private ones included, but not
        // inherited ones, in no guaranteed order.
        Field[] fields = AssistContentItem.class.getDeclaredFields();
        for (int i =0; i <fields.length; i++){
            String setName = fields[i].getName();
            // Example: field "cardName" becomes "CardName", so the getter looked up is
            // getCardName.
            String member = setName.substring(0, 1).toUpperCase(Locale.ROOT) + setName.substring(1);
            String getName = "get" + member;
            String value = null;
            try{
                // getMethod finds public methods only. A field without such a getter is logged and
                // skipped, because value stays null.
                Method getter = (AssistContentItem.class).getMethod(getName);
                // Every matched getter must return String, since a ClassCastException from this
                // cast is not caught.
                value = (String) getter.invoke(item);
            } catch (NoSuchMethodException e) {
                Log.e("AssistContentItem", "NoSuchMethodException " + e);
            } catch (InvocationTargetException e) {
                Log.e("AssistContentItem", "InvocationTargetException " + e);
            } catch (IllegalAccessException e) {
                Log.e("AssistContentItem", "IllegalAccessException " + e);
            }
            // Unset properties are left out of the JSON rather than written as null.
            if(value==null){
                continue;
            }
            try {
                json.put(setName, value);
            } catch (JSONException e) {
                Log.e("AssistContentItem", "JSONException " + e);
            }
        }
        return json;
    }
}
