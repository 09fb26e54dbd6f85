/*
 * Converts Date values to and from JSON strings in the pattern year.month.day for Gson, through a
 * serializer and a deserializer nested in one holder class. Both use the same pattern, so a
 * written date reads back as that day at midnight local time, and any time of day is lost.
 */
package ru.rallator.procoins.app.API.RESTapi.Gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Gson {
    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public  JsonElement serialize(Date date, Type type, JsonSerializationContext jsc) {
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            sdf.setTimeZone(TimeZone.getDefault());
            String DateString = sdf.format(date);
            return new JsonPrimitive(DateString);
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            String str = json.getAsString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date d = null;
            try {
                d = sdf.parse(str);
            } catch (ParseException e) {
                // unparseable dates are returned as null
            }
            // Null comes back when the text does not match the pattern, so callers must handle a
            // missing date.
            return d;
        }
    }
}
