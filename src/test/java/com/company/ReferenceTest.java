/*
 * Checks how reference data values in a workbook become entities. writeWorkbook builds the entity,
 * attribute, relationship, EARC and reference data sheets. The first test converts them with the
 * workbook in the second of eight slots and checks the files in 31-referencedata, including the
 * base64 blob. The second test loads the same workbook through Main.ProcessDataModelAPI into the
 * server from InstanceStandIn and queries the entities back. The value helper reads an attribute's
 * first value.
 */
package com.company;

import static com.company.TestWorkbooks.json;
import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class ReferenceTest {
    /**
     * JUnit gives each test a fresh temporary folder in this field.
     */
    @TempDir
    File dir;

    void writeWorkbook() throws Exception {
        // DATA LOAD MAP ties each EARC row to a REFERENCE DATA VALUES column. colorfamily takes
        // code from Attribute 1 and label from Attribute 2. color takes code from Attribute 1,
        // label from Attribute 3 and infamily from Relationship 1. As a result, the "not mapped"
        // text in Attribute 2 of the red row is expected nowhere.
        new TestWorkbooks()
                .sheet("ENTITIES", row("NAME", "DISPLAY NAME"), row("colorfamily", "Color Family"), row("color", "Color"))
                .sheet("ATTRIBUTES", row("NAME", "DISPLAY NAME", "DATA TYPE"), row("code", "Code", "String"),
                        row("label", "Label", "String"))
                .sheet("RELATIONSHIPS", row("NAME", "DISPLAY NAME", "RELATIONSHIP TYPE"),
                        row("infamily", "In Family", "Association"))
                .sheet("EARC", row("ENTITY", "MAPPED ATTRIBUTE", "MAPPED RELATIONSHIP", "RELATED ENTITY",
                                "IS ENTITY IDENTIFIER?", "IS EXTERNAL NAME?", "DATA LOAD MAP"),
                        row("colorfamily", "code", "", "", "yes", "", "Attribute 1"),
                        row("colorfamily", "label", "", "", "", "yes", "Attribute 2"),
                        row("color", "code", "", "", "yes", "", "Attribute 1"),
                        row("color", "label", "", "", "", "yes", "Attribute 3"),
                        row("color", "", "infamily", "colorfamily", "", "", "Relationship 1"))
                .sheet("REFERENCE DATA VALUES", row("REFERENCE DATA", "ATTRIBUTE 1", "ATTRIBUTE 2", "ATTRIBUTE 3",
                                "RELATIONSHIP 1", "LOCALE"),
                        row("colorfamily", "warm", "Warm colors", "", "", ""),
                        row("color", "red", "not mapped", "Red", "warm", ""),
                        row("color", "rouge", "", "Rouge", "warm", "fr-FR"))
                .write(dir, "reference.xlsx");
    }

    @Test
    void referenceValuesBecomeEntitiesWithTheirBlob() throws Exception {
        writeWorkbook();
        // Output goes into a "json" subfolder of the temp dir, away from the workbook.
        String out = dir + File.separator + "json" + File.separator;
        Main.ProcessDataModel(dir + File.separator, out, "t1", false, "", "reference.xlsx", "", "", "", "", "", "");

        // Files are numbered in sheet order: 1 for colorfamily and 2 for color.
        File folder = new File(out + "31-referencedata");
        JsonObject families = json(new File(folder, "1-colorfamilyReferenceValueEntity.json"));
        // The family file uses appService, while the color file, whose entities carry a
        // relationship, uses rsConnect.
        assertEquals("appService", families.getJsonObject("metaInfo").getString("apiCall"));
        JsonObject warm = families.getJsonArray("entities").getJsonObject(0);
        // The entity name comes from the attribute marked IS EXTERNAL NAME?, here label from
        // Attribute 2.
        assertEquals("Warm colors", warm.getString("name"));
        assertEquals("referenceData", warm.getString("domain"));
        assertEquals("warm", value(warm, "code"));

        JsonObject colors = json(new File(folder, "2-colorReferenceValueEntity.json"));
        assertEquals("rsConnect", colors.getJsonObject("metaInfo").getString("apiCall"));
        JsonArray entities = colors.getJsonArray("entities");
        JsonObject red = entities.getJsonObject(0);
        assertEquals("Red", red.getString("name"));
        assertEquals("Red", value(red, "label"));
        // The second color row's LOCALE fr-FR is set on its label value.
        assertEquals("fr-FR", entities.getJsonObject(1).getJsonObject("data").getJsonObject("attributes")
                .getJsonObject("label").getJsonArray("values").getJsonObject(0).getString("locale"));
        // The relationship cell "warm" becomes a relTo of type colorfamily that names its target
        // by its code attribute.
        JsonObject relTo = red.getJsonObject("data").getJsonObject("relationships").getJsonArray("infamily")
                .getJsonObject(0).getJsonObject("relTo");
        assertEquals("colorfamily", relTo.getString("type"));
        assertEquals("warm", relTo.getJsonObject("data").getJsonObject("attributes").getJsonObject("code")
                .getJsonArray("values").getJsonObject(0).getString("value"));

        // The blob must decode to a JSON array equal to the file's entities array.
        String blob = Files.readString(new File(folder, "2-colorReferenceValueEntity.blob").toPath());
        assertEquals(entities, Json.createReader(new StringReader(new String(Base64.getDecoder().decode(blob))))
                .readArray());
    }

    @Test
    void loadModeImportsTheReferenceEntities() throws Exception {
        writeWorkbook();
        // The server is per test and is stopped in finally, even when an assertion fails.
        HttpServer server = InstanceStandIn.start(0);
        try {
            String url = "http://localhost:" + server.getAddress().getPort();
            // The URL comes after the tenant, and the same folder serves as both source and
            // output.
            Main.ProcessDataModelAPI(dir + File.separator, dir + File.separator, "t1", url, false, "",
                    "reference.xlsx", "", "", "", "", "", "");
            String query = "{\"params\":{\"query\":{\"filters\":{\"typesCriterion\":[\"color\",\"colorfamily\"]}}}}";
            JsonArray stored = TestWorkbooks.post(url, "/api/entityservice/get", "t1", query).getJsonArray("entities");
            // All three values are stored, including the fr-FR row as its own entity.
            assertEquals(Set.of("Warm colors", "Red", "Rouge"), stored.stream()
                    .map(e -> e.asJsonObject().getString("name")).collect(Collectors.toSet()));
        } finally {
            server.stop(0);
        }
    }

    static String value(JsonObject entity, String attribute) {
        return entity.getJsonObject("data").getJsonObject("attributes").getJsonObject(attribute)
                .getJsonArray("values").getJsonObject(0).getString("value");
    }
}
