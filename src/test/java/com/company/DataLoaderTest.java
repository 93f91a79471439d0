/*
 * Checks that DataLoader sends entity files to the server started by InstanceStandIn and that they
 * are stored per tenant. The test writes one plain entity file and one reference file in the
 * metaInfo/collectionName layout. It creates the reference file's blob, then loads both files for
 * tenant t1 with "create". It then queries back through the entity service and checks that both
 * ids are present, the accented name survives, and tenant t2 sees nothing.
 */
package com.company;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.json.JsonArray;
import javax.json.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Loads an entity file and a reference blob file into the instance stand-in and reads them back. */
class DataLoaderTest {

    /**
     * Shared by every test in the class. It is started in startStandIn and stopped in stopStandIn.
     */
    private static HttpServer server;
    private static String url;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = InstanceStandIn.start(0);
        // The port is read back from the bound address, so the URL matches whatever port the
        // server got.
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @Test
    void loadsEntitiesAndReferenceBlobPerTenant(@TempDir Path dir) throws Exception {
        String folder = dir + File.separator;
        Files.writeString(dir.resolve("1-Entities.json"), "{\"metaInfo\":{\"dataIndex\":\"entityData\",\"collectionName\":\"entities\","
                + "\"responseObjectName\":\"response\"},\"entities\":[{\"id\":\"e1\",\"name\":\"E 1\",\"type\":\"color\"}]}");
        // The same array is placed in the reference file and passed to createRefDataBlob. The é
        // checks that non-ASCII text survives the round trip.
        String refEntities = "[{\"id\":\"r1\",\"name\":\"Rot \u00e9\",\"type\":\"color\"}]";
        Files.writeString(dir.resolve("1-colorReferenceValueEntity.json"), "{\"metaInfo\":{\"dataIndex\":\"entityData\","
                + "\"collectionName\":\"entities\",\"responseObjectName\":\"response\",\"apiCall\":\"rsConnect\"},\"entities\":" + refEntities + "}");
        // The blob is written before LoadData is called on the reference file, whose metaInfo
        // names rsConnect as its apiCall.
        DataLoader.createRefDataBlob(refEntities, "1-colorReferenceValueEntity.json", folder);

        DataLoader.LoadData(url, "t1", "create", folder, "1-Entities.json");
        DataLoader.LoadData(url, "t1", "create", folder, "1-colorReferenceValueEntity.json");

        JsonArray found = getColors("t1");
        assertEquals(Set.of("e1", "r1"), found.stream().map(v -> v.asJsonObject().getString("id")).collect(Collectors.toSet()));
        assertEquals("Rot \u00e9", found.stream().map(JsonObject.class::cast)
                .filter(o -> o.getString("id").equals("r1")).findFirst().get().getString("name"));
        // The same query under tenant t2 returns nothing, so data loaded for t1 stays under t1.
        assertEquals(0, getColors("t2").size());
    }

    private static JsonArray getColors(String tenant) throws Exception {
        // The query filters only on type color, which both loaded entities share.
        String body = "{\"params\":{\"query\":{\"filters\":{\"typesCriterion\":[\"color\"]}}}}";
        JsonObject answer = TestWorkbooks.post(url, "/api/entityservice/get", tenant, body);
        assertEquals("success", answer.getString("status"));
        return answer.getJsonArray("entities");
    }
}
