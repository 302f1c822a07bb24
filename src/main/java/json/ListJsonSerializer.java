package json;

import com.google.gson.Gson;

import java.util.List;

public class ListJsonSerializer {
    /**
     * Gson writes the list as a JSON array string, e.g. ["a","b"]; a new Gson is built on every
     * call.
     */
    public static String serializeList(List<String> listOfString){
        Gson gson = new Gson();
        return gson.toJson(listOfString);
    }
}
