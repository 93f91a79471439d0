/*
 * Checks the seed data run, with the seed flag true and every workbook slot blank. It checks the
 * file count in 01-seed, 02-healthcheck and 03-ootb, and that each file holds the array its
 * collectionName names. It also checks that every tenant id in the health check files is the one
 * given. Another test checks that a SmartExcel template file in the source folder ends up
 * base64-encoded in 03-ootb. The last test sends the seed files to the server from InstanceStandIn
 * and reads one health check entity back.
 */
package com.company;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Generate Seed Data with no workbook chosen: folders 01-seed, 02-healthcheck and 03-ootb. */
class SeedDataTest {
    /**
     * Separate fresh source and output folders for each test.
     */
    @TempDir
    File source;
    @TempDir
    File json;

    private void convert() {
        Main.ProcessDataModel(source + File.separator, json + File.separator, "tenant1", true,
                "", "", "", "", "", "", "", "");
    }

    @Test
    void writesSeedHealthCheckAndOotbFiles() throws Exception {
        convert();
        // Each pair is a folder and its expected file count. Adding the template file in the later
        // test would add a second file to 03-ootb.
        String[][] folders = {{"01-seed", "11"}, {"02-healthcheck", "9"}, {"03-ootb", "1"}};
        for (String[] folder : folders) {
            File[] files = new File(json, folder[0]).listFiles();
            assertNotNull(files, folder[0]);
            assertEquals(Integer.parseInt(folder[1]), files.length, folder[0]);
            for (File file : files) {
                JsonObject doc = TestWorkbooks.json(file);
                // collectionName names the array member that must exist in the same file.
                String collection = doc.getJsonObject("metaInfo").getString("collectionName");
                assertNotNull(doc.getJsonArray(collection), file.getName());
            }
        }
        assertEquals("locale", TestWorkbooks.json(new File(json, "01-seed/8-SystemLocale.json")).getJsonArray("entityModels")
                .getJsonObject(0).getString("type"));
        // Every x-rdp-tenantid at any depth must equal tenant1, and there must be at least one.
        for (String name : new String[]{"5-ConfigServiceGet", "6-AppModelServiceGet", "7-AppServiceGet",
                "8-AppServiceUpdate", "9-AppServiceCreate"}) {
            List<String> tenants = new ArrayList<>();
            collect(TestWorkbooks.json(new File(json, "02-healthcheck/" + name + ".json")), "x-rdp-tenantid", tenants);
            assertFalse(tenants.isEmpty(), name);
            tenants.forEach(t -> assertEquals("tenant1", t, name));
        }
    }

    @Test
    void smartExcelTemplateCarriesTheWorkbookInBase64() throws Exception {
        // These bytes need not form a real workbook, since only their unchanged return is checked,
        // including the 0xFF byte.
        byte[] bytes = {1, 2, 3, (byte) 0xFF, 'x'};
        Files.write(new File(source, "SmartExcelBaseTemplatev012.xlsm").toPath(), bytes);
        convert();
        File file = new File(json, "03-ootb/2-SmartExcelTemplate.json");
        assertTrue(file.isFile());
        List<String> blobs = new ArrayList<>();
        collect(TestWorkbooks.json(file), "templateFile", blobs);
        // Exactly one templateFile string must exist, and it must decode to the same bytes.
        assertEquals(1, blobs.size());
        assertArrayEquals(bytes, Base64.getDecoder().decode(blobs.get(0)));
    }

    @Test
    void loadModeSendsTheSeedFilesToTheInstance() throws Exception {
        HttpServer server = InstanceStandIn.start(0);
        try {
            String url = "http://localhost:" + server.getAddress().getPort();
            // With the seed flag set, load mode sends the health check entity, which is then found
            // by its id.
            Main.ProcessDataModelAPI(source + File.separator, json + File.separator, "tenant1", url, true,
                    "", "", "", "", "", "", "", "");
            JsonArray found = TestWorkbooks.post(url, "/api/entityservice/get", "tenant1",
                    "{\"params\":{\"query\":{\"id\":\"healthcheckEntity1_healthcheck\","
                            + "\"filters\":{\"typesCriterion\":[\"healthcheck\"]}}}}").getJsonArray("entities");
            assertEquals(1, found.size());
            assertEquals("Health check entity - 1", found.getJsonObject(0).getString("name"));
        } finally {
            server.stop(0);
        }
    }

    /** Adds the string value of every member named key, at any depth. */
    private static void collect(JsonValue value, String key, List<String> found) {
        // Each member's value is searched even after a match, and arrays are searched element by
        // element. Other scalars end the search.
        if (value instanceof JsonObject) {
            JsonObject object = (JsonObject) value;
            object.forEach((k, v) -> {
                if (k.equals(key) && v.getValueType() == JsonValue.ValueType.STRING)
                    found.add(object.getString(k));
                collect(v, key, found);
            });
        } else if (value.getValueType() == JsonValue.ValueType.ARRAY) {
            value.asJsonArray().forEach(v -> collect(v, key, found));
        }
    }
}
