/*
 * Checks that converting an authorization workbook writes one JSON file per role under
 * 37-authorizationmodels. The test builds a workbook with domain, entity and attribute permission
 * sheets and runs Main.ProcessDataModel on it in convert mode. It then reads each role's file back
 * and checks ids, permission flags and attribute entries. The helpers header, inArray, flags and
 * attribute build the header row and walk the output JSON. Permission cells such as "rwd" are
 * expected to set the read, write and delete flags letter by letter, and a blank cell sets all
 * three to false.
 */
package com.company;

import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Converts an authorization workbook and reads back 37-authorizationmodels. */
class AuthorizationTest {
    /**
     * Six permission column titles in the order the data rows fill them: base, attributes,
     * relationships, contexts, context attributes, context relationship. The flags assertions
     * below follow this order.
     */
    private static final String PERMISSIONS = "BASE PERMISSION|ATTRIBUTES PERMISSION|RELATIONSHIPS PERMISSION|"
            + "CONTEXTS PERMISSION|CONTEXT ATTRIBUTES PERMISSION|CONTEXT RELATIONSHIP PERMISSION";

    /**
     * Runs once before any test, so the property is already set when Main first runs.
     */
    @BeforeAll
    static void headless() {
        // An error dialog would block under a display; headless it throws instead.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void writesOneFilePerRoleWithItsPermissions(@TempDir Path src, @TempDir Path out) throws Exception {
        // The second attribute row names the entity "Product" while the entity row says "product".
        // The test still expects both attributes on the single product model, so the entity names
        // must match regardless of case.
        new TestWorkbooks()
                .sheet("DOMAIN PERMISSIONS", header("ROLE", "DOMAIN"),
                        row("admin", "thing", "rwd", "rw", "r", "", "rwd", "r"))
                .sheet("ENTITY PERMISSIONS", header("ROLE", "ENTITY"),
                        row("viewer", "product", "r", "", "", "", "", ""))
                .sheet("ATTRIBUTE PERMISSIONS",
                        row("ROLE", "ENTITY", "MAPPED ATTRIBUTE", "READ PERMISSION", "WRITE PERMISSION", "OWNERSHIP DATA"),
                        row("viewer", "product", "Product Name", "yes", "no", ""),
                        row("viewer", "Product", "sku", "true", "true", "yes"))
                .write(src.toFile(), "authorization.xlsx");

        // The eight trailing strings are workbook slots, and the position of the name picks how it
        // is read. Here only the last slot, the authorization workbook, is filled. The false flag
        // means no seed data, unlike the true that SeedDataTest passes.
        Main.ProcessDataModel(src + File.separator, out + File.separator, "t1", false,
                "", "", "", "", "", "", "", "authorization.xlsx");

        File folder = out.resolve("37-authorizationmodels").toFile();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        // Exactly two files are expected, one per role, each named
        // authorization-<role>-AuthorizationModels.json.
        assertEquals(List.of("authorization-admin-AuthorizationModels.json",
                        "authorization-viewer-AuthorizationModels.json"),
                Arrays.stream(folder.list()).sorted().toList());

        JsonObject admin = TestWorkbooks.json(new File(folder, "authorization-admin-AuthorizationModels.json"));
        // collectionName names the array member that holds the models, here entityModels.
        assertEquals("entityModels", admin.getJsonObject("metaInfo").getString("collectionName"));
        List<JsonObject> adminModels = admin.getJsonArray("entityModels").getValuesAs(JsonObject.class);
        assertEquals(1, adminModels.size());
        JsonObject domain = adminModels.get(0);
        // The id and name are built as <domain>_authorizationModel_<role>, so "thing" and "admin"
        // give thing_authorizationModel_admin.
        assertEquals("thing_authorizationModel_admin", domain.getString("id"));
        assertEquals("thing_authorizationModel_admin", domain.getString("name"));
        assertEquals("authorizationModel", domain.getString("type"));
        JsonObject props = domain.getJsonObject("properties");
        // The admin row has the cells "rwd", "rw", "r", "", "rwd", "r". Base permission sits
        // directly in properties, and each of the other five is a one-element array.
        flags(props, true, true, true);                                   // rwd
        flags(inArray(props, "attributesPermission"), true, true, false);  // rw
        flags(inArray(props, "relationshipsPermission"), true, false, false); // r
        flags(inArray(props, "contextsPermission"), false, false, false);  // blank
        flags(inArray(props, "contextsAttributesPermission"), true, true, true);
        flags(inArray(props, "contextsRelationshipPermission"), true, false, false);
        // A domain row has no attribute rows, so no data member is written.
        assertFalse(domain.containsKey("data"));

        JsonObject viewer = TestWorkbooks.json(new File(folder, "authorization-viewer-AuthorizationModels.json"));
        List<JsonObject> viewerModels = viewer.getJsonArray("entityModels").getValuesAs(JsonObject.class);
        assertEquals(1, viewerModels.size());
        JsonObject entity = viewerModels.get(0);
        assertEquals("product_authorizationModel_viewer", entity.getString("id"));
        // The viewer entity row gives "r" for base and leaves the other cells blank, so base is
        // read-only and the rest are all false.
        flags(entity.getJsonObject("properties"), true, false, false);
        flags(inArray(entity.getJsonObject("properties"), "attributesPermission"), false, false, false);

        JsonObject attributes = entity.getJsonObject("data").getJsonObject("attributes");
        // "Product Name" becomes the key "productname", lowercased with its space removed. The
        // keys keep the order of the sheet rows.
        assertEquals(List.of("productname", "sku"), List.copyOf(attributes.keySet()));
        // "yes"/"no" and "true"/"true" both parse as booleans, and OWNERSHIP DATA "yes" becomes
        // ownerPermission.
        attribute(attributes, "productname", true, false, false);
        attribute(attributes, "sku", true, true, true);
    }

    private static String[] header(String... first) {
        // Widens the leading column titles by six slots and fills those slots with PERMISSIONS.
        // For example, header("ROLE", "DOMAIN") gives eight cells.
        String[] cells = Arrays.copyOf(first, first.length + 6);
        System.arraycopy(PERMISSIONS.split("\\|"), 0, cells, first.length, 6);
        return cells;
    }

    private static JsonObject inArray(JsonObject properties, String name) {
        // Requires the array to have exactly one element before returning it, so an extra entry
        // fails the test.
        assertEquals(1, properties.getJsonArray(name).size());
        return properties.getJsonArray(name).getJsonObject(0);
    }

    private static void flags(JsonObject o, boolean read, boolean write, boolean delete) {
        assertEquals(read, o.getBoolean("readPermission"));
        assertEquals(write, o.getBoolean("writePermission"));
        assertEquals(delete, o.getBoolean("deletePermission"));
    }

    /**
     * Like flags, but reads the properties under the named attribute, and its third flag is
     * ownerPermission rather than deletePermission.
     */
    private static void attribute(JsonObject attributes, String name, boolean read, boolean write, boolean owner) {
        JsonObject p = attributes.getJsonObject(name).getJsonObject("properties");
        assertEquals(read, p.getBoolean("readPermission"));
        assertEquals(write, p.getBoolean("writePermission"));
        assertEquals(owner, p.getBoolean("ownerPermission"));
    }
}
