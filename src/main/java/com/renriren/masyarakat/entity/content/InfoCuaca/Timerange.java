/*
 * Gson model for one timerange. The nested deserializer, once registered for Timerange on a
 * GsonBuilder, fills its Value list, because reflective mapping of "value" into a List fails on a
 * lone object.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Timerange {

    @SerializedName("value")
    @Expose
    private List<Value> myValue = null;

    public List<Value> getMyValue() {
        return myValue;
    }

    public void setMyValue(List<Value> myValue) {
        this.myValue = myValue;
    }

    /**
     * XmlToJson gives "value" as one object when the timerange has one value and as a list when
     * it has several; both become the list myValue.
     */
    public static class TimerangeDeserilizer implements JsonDeserializer<Timerange> {

        @Override
        public Timerange deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Timerange timerange = new Timerange();
            List<Value> values = new ArrayList<>();
            // getAsJsonObject throws IllegalStateException for a non-object element; get returns
            // null when "value" is absent.
            JsonElement value = json.getAsJsonObject().get("value");
            // An array yields one Value per element, in order; any other present element becomes a
            // single-entry list.
            if (value != null && value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray()) {
                    values.add((Value) context.deserialize(element, Value.class));
                }
            } else if (value != null) {
                values.add((Value) context.deserialize(value, Value.class));
            }
            // With no "value" key the list is empty, not null.
            timerange.setMyValue(values);
            return timerange;
        }
    }

}
