/*
 * Gson type token for List<ContentDetailItemBean>, keeping the generic element type available for
 * deserialization.
 */
package app.ui.comment;

import com.talriria.app.net.bean.ContentDetailItemBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContentDetailListToken extends TypeToken<List<ContentDetailItemBean>> {
    public ContentDetailListToken(ContentDetailListHolder owner) {}
}
