// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// a small working replacement. It reads a navigation graph from its XML resource: <fragment> (and
// <dialog>) destinations with android:id and android:name, <action> with app:destination, and the
// graph's app:startDestination.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class NavInflater {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String APP = "http://schemas.android.com/apk/res-auto";

    private final Context context;

    public NavInflater(Context context) {
        this.context = context;
    }

    public NavGraph inflate(int graphResId) {
        try (XmlResourceParser parser = context.getResources().getXml(graphResId)) {
            NavGraph graph = null;
            NavDestination current = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG) {
                    if ("fragment".equals(parser.getName()) || "dialog".equals(parser.getName())) current = null;
                    continue;
                }
                if (event != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                if ("navigation".equals(tag) && graph == null) {
                    graph = new NavGraph(id);
                    graph.setStartDestination(parser.getAttributeResourceValue(APP, "startDestination", 0));
                } else if (("fragment".equals(tag) || "dialog".equals(tag)) && graph != null) {
                    current = new NavDestination(id, parser.getAttributeValue(ANDROID, "name"));
                    graph.addDestination(current);
                } else if ("action".equals(tag) && graph != null) {
                    int destination = parser.getAttributeResourceValue(APP, "destination", 0);
                    (current != null ? current : graph).putAction(id, destination);
                }
            }
            if (graph == null) throw new IllegalArgumentException("No <navigation> in resource " + graphResId);
            return graph;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + graphResId, e);
        }
    }
}
