package com.mi.android.globalpersonalassistant.util;

import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Google Maps' web services on this machine: place autocomplete, geocoding by place id and
 * directions, in their JSON shapes, for two places ("Koramangala", place id "p-kor", and
 * "Indiranagar", "p-ind", for a search that starts with "Indira").
 */
public final class MapsServer {
    private MapsServer() {
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body;
                if (path.startsWith("/maps/api/place/autocomplete/json") && path.contains("input=Indira")) {
                    body = "{\"status\":\"OK\",\"predictions\":[{\"place_id\":\"p-ind\",\"description\":\"Indiranagar, Bengaluru\","
                            + "\"structured_formatting\":{\"main_text\":\"Indiranagar\",\"secondary_text\":\"Bengaluru, Karnataka\"}}]}";
                } else if (path.startsWith("/maps/api/geocode/json") && path.contains("place_id=p-ind")) {
                    body = "{\"status\":\"OK\",\"results\":[{\"place_id\":\"p-ind\",\"formatted_address\":\"Indiranagar\","
                            + "\"geometry\":{\"location\":{\"lat\":12.9784,\"lng\":77.6408},\"location_type\":\"APPROXIMATE\"}}]}";
                } else if (path.startsWith("/maps/api/place/autocomplete/json")) {
                    body = "{\"status\":\"OK\",\"predictions\":[{\"place_id\":\"p-kor\",\"description\":\"Koramangala, Bengaluru\","
                            + "\"structured_formatting\":{\"main_text\":\"Koramangala\",\"secondary_text\":\"Bengaluru, Karnataka\"}}]}";
                } else if (path.startsWith("/maps/api/geocode/json") && path.contains("place_id=p-kor")) {
                    body = "{\"status\":\"OK\",\"results\":[{\"place_id\":\"p-kor\",\"formatted_address\":\"Koramangala\","
                            + "\"geometry\":{\"location\":{\"lat\":12.9352,\"lng\":77.6245},\"location_type\":\"APPROXIMATE\"}}]}";
                } else if (path.startsWith("/maps/api/directions/json")) {
                    body = "{\"status\":\"OK\",\"routes\":[{\"summary\":\"ORR\",\"legs\":[{\"distance\":{\"value\":5400,\"text\":\"5.4 km\"},"
                            + "\"duration\":{\"value\":1260,\"text\":\"21 mins\"}}]}]}";
                } else {
                    body = "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        ShadowSystemProperties.override("assistant.url.googlemaps", server.url("").toString().replaceAll("/$", ""));
        ShadowSystemProperties.override("assistant.googlemaps.key", "AIza-local");
        return server;
    }
}
