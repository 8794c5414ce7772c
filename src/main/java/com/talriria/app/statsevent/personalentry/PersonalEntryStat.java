/*
 * Base for personal-page entry events. It keeps the entry type, which subclasses turn into the
 * event name, and a target-URL payload. It reports the personal page under one module string.
 */
package com.talriria.app.statsevent.personalentry;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class PersonalEntryStat extends CommonBaseStat {

    /**
     * Known entry types. Because the constructor takes plain text, paramValue is the string to
     * pass as its type.
     */
    public enum PersonalEntryType {
        SHORT_CUTS("shortcuts"),
        ACTIVITIES("activities");

        public final String paramValue;

        PersonalEntryType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * Read by subclasses to build the event name; Gson writes it under the key type.
     */
    @SerializedName(value = "type")
    public String type;

    /**
     * The URL goes into a payload object held in the inherited log field, written under the key
     * to_url.
     */
    public PersonalEntryStat(String type, String url) {
        this.type = type;
        PersonalEntryClickInfo info = new PersonalEntryClickInfo();
        info.toUrl = url;
        log = info;
    }

    @Override
    public PageName getPageName() {
        return PageName.MAIN_PAGE_PERSONAL;
    }

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "personal_entry";
    }

    public static class PersonalEntryClickInfo {
        @SerializedName("to_url")
        private String toUrl;
    }
}
