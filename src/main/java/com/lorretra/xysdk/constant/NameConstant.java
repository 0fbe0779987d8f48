/*
 * Holds fixed string key texts as public constants, so callers can use one shared name for each
 * key rather than retyping the literal.
 */
package com.lorretra.xysdk.constant;

/**
 * Has only constant fields and no methods; as static final Strings these are compile-time
 * constants, copied into every class that reads them, so changing a value means recompiling those
 * classes.
 */
public class NameConstant {
    public static final String VALUE = "value";
    public static final String ACTIVITY_URL = "activity_url";
    public static final String DISPLAY_TIME = "display_time";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /**
     * Spellings mix styles: this, appId, resourceType and nextPage are camelCase while most are
     * snake_case, so each value must match its literal text exactly.
     */
    public static final String CONTENT_TEXT = "contentText";
    public static final String IMAGE_URL = "image_url";
    public static final String LINK = "link";
    public static final String APP_ID = "appId";
    public static final String BOOK = "book";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String ACTION = "action";
    public static final String PASSWORD = "password";
    public static final String USER_NAME = "user_name";
    public static final String DATA = "data";
    public static final String MODE = "mode";
    public static final String ID = "id";
    public static final String VENDOR = "vendor";
    public static final String PARENT = "parent";
    public static final String MODULE = "module";
    public static final String SHOW = "show";
    public static final String FROM = "from";
    public static final String FORCE = "force";
    public static final String CHANNEL = "channel";
    public static final String END_TIME = "end_time";
    public static final String CATEGORY = "category";
    public static final String HIDE_WELCOME = "hide_welcome";
    public static final String LOGIN_TYPE = "login_type";
    public static final String JSON = "json";
    /**
     * This is the only value written fully in upper case, so a case-sensitive lookup using
     * lowercase "info" would not match it.
     */
    public static final String INFO = "INFO";
    public static final String NEXT_PAGE = "nextPage";
    public static final String FUNCTION = "function";
}
