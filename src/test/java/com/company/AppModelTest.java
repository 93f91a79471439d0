/*
 * These tests build one workbook with sheets for entities, attributes, relationships, contexts,
 * EARC rows, locales, roles and users. They convert it once with Main.ProcessDataModel into a
 * temporary folder, then read back the JSON files written under numbered subfolders. models opens
 * one such file and returns the array named by its metaInfo, and byId indexes that array's objects
 * by "id", so each test can pick a single model and check it. Two tests make their own input
 * instead: one feeds hand-built DMDModels objects to GenerateJSON writers in memory, the other
 * converts a bad workbook in its own folder.
 */
package com.company;

import static com.company.TestWorkbooks.json;
import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppModelTest {
    @TempDir
    static File dir;
    /**
     * Output folder, ending in a separator, set once in convert; models appends a subfolder and
     * file name to it.
     */
    static String out;

    /**
     * Runs once for the whole class, so each test checks the result of a single conversion rather
     * than converting again.
     */
    @BeforeAll
    static void convert() throws Exception {
        System.setProperty("java.awt.headless", "true"); // an error dialog throws instead of waiting for a click
        // The first row of each sheet is its header. The values are chosen to hit one case each:
        // "||" in DEFAULT VALUE and ROLES separates several values, "delete" in ACTION marks
        // removals, and HasPart is deliberately mixed-case. Rows with a CONTEXT of "web" feed the
        // contextual models.
        new TestWorkbooks()
                .sheet("Entities", row("NAME", "DISPLAY NAME", "HELP TEXT"),
                        row("product", "Product", "A product"), row("sku", "SKU", ""))
                .sheet("ATTRIBUTES", row("NAME", "DISPLAY NAME", "DATA TYPE", "GROUP", "USES REFERENCE DATA",
                                "NESTED PARENT", "IS MANDATORY?", "PRECISION", "DEFAULT VALUE", "COLOR HINT"),
                        row("dimensions", "Dimensions", "Nested", "Size", "", "", "", "", "", ""),
                        row("height", "Height", "Decimal", "", "", "dimensions", "", "2", "", ""),
                        row("width", "Width", "Decimal", "", "", "dimensions", "", "", "", ""),
                        row("color", "Color", "String", "Look", "Color", "", "", "", "", "warm"),
                        row("title", "Title", "String", "Basic", "", "", "yes", "", "", ""),
                        row("note", "Note", "String", "Basic", "", "", "", "", "", ""),
                        row("qty", "Quantity", "Integer", "Basic", "", "", "", "", "1||2", ""),
                        row("count", "Count", "Integer", "", "", "", "", "", "", ""))
                .sheet("RELATIONSHIPS", row("NAME", "DISPLAY NAME", "HELP TEXT", "RELATIONSHIP TYPE"),
                        row("hasaccessory", "Has Accessory", "", "Composition"), row("HasPart", "Has Part", "", ""))
                .sheet("CONTEXTS", row("NAME", "TYPE", "DISPLAY NAME"), row("web", "Channel", "Web Channel"))
                .sheet("EARC", row("ENTITY", "EARC NAME", "CONTEXT", "MAPPED ATTRIBUTE", "MAPPED RELATIONSHIP",
                                "RELATED ENTITY", "MIN OCCURRENCE", "MAX OCCURRENCE", "DISPLAY NAME", "ACTION"),
                        row("product", "", "", "title"), row("product", "", "", "dimensions"), row("product", "", "", "color"),
                        row("product", "", "", "note", "", "", "", "", "", "delete"), row("product", "", "", "qty"),
                        row("product", "", "", "", "HasPart", "sku"), row("product", "", "web", "", "HasPart", "sku"),
                        row("product", "", "", "note", "HasPart", "", "", "", "", "delete"),
                        row("product", "", "", "", "hasaccessory", "sku", "0", "5"),
                        row("product", "", "", "count", "hasaccessory"),
                        row("product", "", "web", "title", "", "", "", "", "Web Title"))
                .sheet("LOCALES", row("LOCALE", "DISPLAY NAME", "HELP TEXT", "FALLBACK LOCALE"),
                        row("de-DE", "German", "", "en-US"))
                .sheet("ROLES", row("ROLE", "HELP TEXT"), row("editor", "Edits \"things\""), row("viewer", "Reads"))
                .sheet("USERS", row("LOGIN", "FIRST NAME", "LAST NAME", "EMAIL", "ROLES"),
                        row("jdoe", "John", "Doe", "jdoe@example.com", "admin||editor"))
                .write(dir, "base.xlsx");
        // Every models call builds on this path, for example out + "16-contexts" + separator +
        // "base-Contexts.json".
        out = dir + File.separator + "json" + File.separator;
        // The same workbook name is passed in two argument positions; the other name arguments are
        // empty strings.
        Main.ProcessDataModel(dir + File.separator, out, "t1", false, "base.xlsx", "", "", "base.xlsx", "", "", "", "");
    }

    /**
     * Reads the array key from metaInfo.collectionName instead of naming it, so one helper serves
     * every model file whatever its collection is called.
     */
    static JsonArray models(String folder, String name) throws Exception {
        JsonObject document = json(new File(out + folder + File.separator + name + ".json"));
        return document.getJsonArray(document.getJsonObject("metaInfo").getString("collectionName"));
    }

    /**
     * A duplicate id keeps the last object put. javax.json's getString throws if an object has no
     * string "id", which makes the test fail rather than skip that object.
     */
    static Map<String, JsonObject> byId(JsonArray array) {
        Map<String, JsonObject> map = new HashMap<>();
        for (JsonObject o : array.getValuesAs(JsonObject.class))
            map.put(o.getString("id"), o);
        return map;
    }

    /**
     * Opens one file from each numbered output folder and checks a single value in it, so a file
     * that is missing or has the wrong shape fails here.
     */
    @Test
    void baseWorkbookGivesEveryModelFile() throws Exception {
        JsonObject product = byId(models("13-entitytypes", "base-EntityTypes")).get("product_entityType");
        assertEquals("thing", product.getString("domain"));
        assertEquals("Product", product.getJsonObject("properties").getString("externalName"));

        Map<String, JsonObject> attributes = byId(models("14-attributemodels", "base-AttributeModels"));
        // height names "dimensions" as its NESTED PARENT, so it must appear only inside that
        // parent's group and not as a model of its own.
        assertFalse(attributes.containsKey("height_attributeModel"), "nested children are not models of their own");
        JsonObject color = attributes.get("color_attributeModel").getJsonObject("properties");
        assertTrue(color.getBoolean("isReferenceType"));
        assertEquals("warm", color.getString("colorhint"));
        assertEquals("nested", attributes.get("dimensions_attributeModel").getJsonObject("properties")
                .getString("dataType"));

        assertTrue(byId(models("15-relationshipmodels", "base-RelationshipModels")).containsKey("hasaccessory_relationshipModel"));
        assertEquals("channel", byId(models("16-contexts", "base-Contexts")).get("web").getString("type"));

        JsonObject manage = byId(models("17-entitymanagemodels", "base-EntityManageModels"))
                .get("product_entityManageModel").getJsonObject("data");
        // The nested attribute's children sit in the first element of its "group" array, next to a
        // "groupidentifier" entry.
        JsonObject group = manage.getJsonObject("attributes").getJsonObject("dimensions").getJsonArray("group").getJsonObject(0);
        assertTrue(group.containsKey("height") && group.containsKey("width") && group.containsKey("groupidentifier"));
        // The workbook writes "Composition", so this checks that the relationship type is
        // lower-cased in the output.
        JsonObject accessory = manage.getJsonObject("relationships").getJsonArray("hasaccessory").getJsonObject(0);
        assertEquals("composition", accessory.getJsonObject("properties").getString("relationshipType"));
        assertEquals("sku", accessory.getJsonObject("properties").getJsonArray("relatedEntityInfo").getJsonObject(0)
                .getString("relEntityType"));
        assertEquals("integer", accessory.getJsonObject("attributes").getJsonObject("count").getJsonObject("properties")
                .getString("dataType"));

        // Contextual models keep each context's overrides in a "contexts" array. The context
        // object keys the context value by its type in lower case, so the "web" row of type
        // "Channel" gives channel = "web".
        JsonObject contextual = byId(models("21-contextualmanagemodels", "base-ContextualManageModels"))
                .get("product_entityManageModel").getJsonObject("data").getJsonArray("contexts").getJsonObject(0);
        assertEquals("web", contextual.getJsonObject("context").getString("channel"));
        assertEquals("Web Title", contextual.getJsonObject("attributes").getJsonObject("title")
                .getJsonObject("properties").getString("externalName"));

        assertEquals("en-US", byId(models("10-locales", "base-Locales")).get("de-DE_locale")
                .getJsonObject("properties").getString("fallbackLocale"));
        assertEquals("product_entityGovernModel", models("25-entitygovernmodels", "base-EntityGovernModels")
                .getJsonObject(0).getString("id"));
        // The workbook has no digital-asset sheet, yet a dam-EntityTypes file is expected with
        // domain digitalAsset.
        assertEquals("digitalAsset", models("13-entitytypes", "dam-EntityTypes").getJsonObject(0).getString("domain"));
    }

    /**
     * Only attributes with a rule should appear. title has IS MANDATORY? "yes" and so becomes
     * required, while note has no rule and must be absent.
     */
    @Test
    void validationAndDefaultValueModelsKeepOnlyAttributesWithRules() throws Exception {
        JsonObject validation = byId(models("18-entityvalidationmodels", "base-EntityValidationModels"))
                .get("product_entityValidationModel").getJsonObject("data");
        JsonObject attributes = validation.getJsonObject("attributes");
        assertTrue(attributes.getJsonObject("title").getJsonObject("properties").getBoolean("required"));
        assertFalse(attributes.containsKey("note"));
        JsonObject cardinality = validation.getJsonObject("relationships").getJsonArray("hasaccessory").getJsonObject(0)
                .getJsonObject("properties").getJsonArray("cardinality").getJsonObject(0);
        // MIN OCCURRENCE "0" and MAX OCCURRENCE "5" on the hasaccessory row come out as numbers,
        // not strings.
        assertEquals(0, cardinality.getInt("minimum"));
        assertEquals(5, cardinality.getInt("maximum"));

        JsonObject defaults = models("20-entitydefaultvaluesmodels", "base-EntityDefaultValuesModels").getJsonObject(0)
                .getJsonObject("data").getJsonObject("attributes");
        // qty is the only attribute with a DEFAULT VALUE, so the attributes object must hold
        // exactly one entry. Its "1||2" is split into the array ["1","2"].
        assertEquals(1, defaults.size());
        assertEquals("[\"1\",\"2\"]", defaults.getJsonObject("qty").getJsonObject("properties")
                .getJsonArray("defaultValues").toString());
    }

    /**
     * The EARC row marks note under the HasPart relationship with "delete". The loop checks that
     * this action reaches the manage, validation and display models, both plain and contextual,
     * under the key "haspart".
     */
    @Test
    void deleteActionsAndMixedCaseRelationshipAttributesAreWritten() throws Exception {
        String[][] files = {{"17-entitymanagemodels", "base-EntityManageModels", "product_entityManageModel"},
                {"18-entityvalidationmodels", "base-EntityValidationModels", "product_entityValidationModel"},
                {"19-entitydisplaymodels", "base-EntityDisplayModels", "product_entityDisplayModel"},
                {"22-contextualvalidationmodels", "base-ContextualValidationModels", "product_entityValidationModel"},
                {"23-contextualdisplaymodels", "base-ContextualDisplayModels", "product_entityDisplayModel"}};
        for (String[] file : files) {
            JsonObject data = byId(models(file[0], file[1])).get(file[2]).getJsonObject("data");
            // Only the 22- and 23- folders start with "2" here; their data sits one level lower,
            // in the first element of "contexts".
            if (file[0].startsWith("2"))
                data = data.getJsonArray("contexts").getJsonObject(0);
            JsonObject note = data.getJsonObject("relationships").getJsonArray("haspart").getJsonObject(0)
                    .getJsonObject("attributes").getJsonObject("note");
            // The file name is the failure message, so a failure shows which model lost the
            // action.
            assertEquals("delete", action(note), file[1]);
        }
        // The second note row has no relationship, so the top-level attribute in the manage model
        // must carry the delete action too.
        assertEquals("delete", action(byId(models("17-entitymanagemodels", "base-EntityManageModels"))
                .get("product_entityManageModel").getJsonObject("data").getJsonObject("attributes").getJsonObject("note")));
    }

    /**
     * Accepts the action either directly on the attribute or inside its properties. If it is in
     * neither, getString throws and the test fails.
     */
    private static String action(JsonObject attribute) {
        return (attribute.containsKey("action") ? attribute : attribute.getJsonObject("properties")).getString("action");
    }

    /**
     * Builds the input in memory: the entry for "product" has an attribute with a default value
     * but no context value. Both writers must still emit the model by name, with an empty data
     * object.
     */
    @Test
    void contextualEntryWithoutContextValueIsClosed() throws Exception {
        DMDModels.ContextModel entry = new DMDModels.ContextModel();
        entry.Name = "product";
        DMDModels.EARCAttributeModel title = new DMDModels.EARCAttributeModel();
        title.mappedAttribute = "title";
        title.defaultValue = "Untitled";
        entry.attributeList.add(title);
        DMDModels.ContextModel named = new DMDModels.ContextModel();
        named.displayName = "product";
        HashMap<String, DMDModels.ContextModel> contextMap = new HashMap<>(Map.of("product", named));
        HashMap<String, Object> entries = new HashMap<>(Map.of("product", entry));
        ByteArrayOutputStream manage = new ByteArrayOutputStream(), defaults = new ByteArrayOutputStream();
        GenerateJSON.GenerateContextualManageModelJSON(new OutputStreamWriter(manage, StandardCharsets.UTF_8), contextMap,
                entries, DMDModels.Metainfo.DataLoadTool, new HashMap<>(), new HashMap<>());
        GenerateJSON.GenerateContextualDefaultValueJSON(new OutputStreamWriter(defaults, StandardCharsets.UTF_8), contextMap,
                entries, DMDModels.Metainfo.DataLoadTool, new HashMap<>(), new HashMap<>());
        // The same checks run on both writers' output, decoded as UTF-8, the charset it was
        // written in.
        for (ByteArrayOutputStream bytes : List.of(manage, defaults)) {
            JsonObject model = Json.createReader(new StringReader(bytes.toString(StandardCharsets.UTF_8)))
                    .readObject().getJsonArray("entityModels").getJsonObject(0);
            assertEquals("product", model.getString("name"));
            assertTrue(model.getJsonObject("data").isEmpty());
        }
    }

    /**
     * PRECISION "two" is not a number, so conversion hits an error. This relies on convert having
     * set java.awt.headless, so the error dialog throws HeadlessException instead of waiting.
     */
    @Test
    void aValueThatCannotBeWrittenIsReported(@TempDir File src) throws Exception {
        new TestWorkbooks().sheet("CONTEXTS", row("NAME", "TYPE"), row("web", "Channel"))
                .sheet("EARC", row("ENTITY", "CONTEXT", "MAPPED ATTRIBUTE", "DISPLAY NAME", "PRECISION"),
                        row("product", "web", "price", "Price", "two"))
                .write(src, "bad.xlsx");
        // the error dialog, headless, throws
        assertThrows(HeadlessException.class, () -> Main.ProcessDataModel(src + File.separator,
                src + File.separator + "json" + File.separator, "t1", false, "bad.xlsx", "", "", "", "", "", "", ""));
    }

    /**
     * The ROLES sheet has two data rows, so exactly two role models are expected. The quotes in
     * the editor's help text must survive as escaped JSON and be read back unchanged, and the
     * user's "admin||editor" becomes a two-element roles array.
     */
    @Test
    void rolesAndUsersFillTheirTemplatesAsValidJson() throws Exception {
        Map<String, JsonObject> roles = byId(models("11-roles", "base-Roles"));
        assertEquals(2, roles.size());
        assertEquals("Edits \"things\"", roles.get("editor_role").getJsonObject("properties").getString("description"));
        assertEquals("[\"admin\",\"editor\"]", models("12-users", "base-Users").getJsonObject(0)
                .getJsonObject("properties").getJsonArray("roles").toString());
    }
}
