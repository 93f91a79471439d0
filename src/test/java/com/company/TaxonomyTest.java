/*
 * Checks how a taxonomy workbook becomes category entities, in two ways. One test writes an xlsx
 * into a temp folder with TestWorkbooks, runs Main.ProcessDataModel on it and parses
 * 30-taxonomy/taxonomy-Categories.json. The other calls GenerateJSON.GenerateCategoryJSON on a
 * model built in memory and parses what it writes. The helpers externalName and belongsTo walk
 * each entity's nested data and also assert on locale, source and relation type along the way, so
 * each call to them is itself a check.
 */
package com.company;

import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Converts a taxonomy workbook and reads back 30-taxonomy/taxonomy-Categories.json. */
class TaxonomyTest {

    @BeforeAll
    static void headless() {
        // An error dialog would block under a display; headless it throws instead.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Child gets two parents joined by "||". Top and other leave the parent cell empty, which
     * TestWorkbooks.write turns into no cell at all, and the expected output links them to _root
     * instead.
     */
    @Test
    void writesRootTaxonomyAndCategoriesLinkedToTheirParents(@TempDir Path src, @TempDir Path out) throws Exception {
        new TestWorkbooks()
                .sheet("TAXONOMIES",
                        row("NAME", "INTERNAL NAME", "DISPLAY NAME"),
                        row("Products", "products", "Product Taxonomy"))
                .sheet("CATEGORIES",
                        row("NAME", "DISPLAY NAME", "TAXONOMY", "PARENT CATEGORY"),
                        row("top", "Top Category", "products", ""),
                        row("other", "Other Category", "products", ""),
                        row("child", "Child Category", "products", "top||other"))
                .write(src.toFile(), "taxonomy.xlsx");

        // The taxonomy workbook name goes in the seventh argument, and the remaining string
        // arguments are empty. "t1" and false are passed as in WorkflowTest.
        Main.ProcessDataModel(src + File.separator, out + File.separator, "t1", false,
                "", "", "taxonomy.xlsx", "", "", "", "", "");

        JsonObject file = TestWorkbooks.json(out.resolve("30-taxonomy").resolve("taxonomy-Categories.json").toFile());
        assertEquals("entities", file.getJsonObject("metaInfo").getString("collectionName"));
        assertEquals("entityData", file.getJsonObject("metaInfo").getString("dataIndex"));
        List<JsonObject> entities = file.getJsonArray("entities").getValuesAs(JsonObject.class);
        // Comparing lists checks both which ids exist and their order: the root node, then the
        // taxonomy, then the categories in sheet row order.
        assertEquals(List.of("_root", "products", "top", "other", "child"),
                entities.stream().map(e -> e.getString("id")).collect(Collectors.toList()));
        // Collectors.toMap throws on a duplicate key, so this also relies on the ids just checked
        // being distinct.
        Map<String, JsonObject> byId = entities.stream()
                .collect(Collectors.toMap(e -> e.getString("id"), Function.identity()));

        JsonObject root = byId.get("_root");
        assertEquals("classification", root.getString("type"));
        // The root's external name is fixed text; no workbook cell supplies it.
        assertEquals("RDP Root Class node", externalName(root));

        JsonObject taxonomy = byId.get("products");
        assertEquals("taxonomy", taxonomy.getString("type"));
        assertEquals("Product Taxonomy", taxonomy.getString("name"));
        // The workbook has no domain column, so "thing" comes from the converter, not from the
        // sheet.
        assertEquals("thing", taxonomy.getString("domain"));
        assertEquals("Product Taxonomy", externalName(taxonomy));

        for (String[] c : new String[][] {{"top", "Top Category"}, {"other", "Other Category"},
                {"child", "Child Category"}}) {
            JsonObject category = byId.get(c[0]);
            assertEquals("classification", category.getString("type"));
            assertEquals(c[1], category.getString("name"));
            assertEquals(c[1], externalName(category));
            // Only the first context is read. Both fields hold the taxonomy's internal name
            // "products", not its display name "Product Taxonomy".
            JsonObject context = category.getJsonObject("data").getJsonArray("contexts").getJsonObject(0);
            assertEquals("products", context.getJsonObject("context").getString("taxonomy"));
            assertEquals("products", context.getJsonObject("properties").getString("taxonomyIdPath"));
        }
        assertEquals(List.of("_root"), belongsTo(byId.get("top")));
        assertEquals(List.of("_root"), belongsTo(byId.get("other")));
        // The cell "top||other" gives two belongsto relations, kept in the order the names appear
        // in the cell.
        assertEquals(List.of("top", "other"), belongsTo(byId.get("child")));
    }

    /**
     * Goes straight to the generator with a model that sets no attributes and whose ParentCategory
     * holds one empty string. That empty parent must still produce a belongsto link to _root. The
     * globalVars map gives the domain, locale and source the generator reads.
     */
    @Test
    void categoryWithoutAttributesKeepsItsParentLink() throws Exception {
        DMDModels.CategoriesModel category = new DMDModels.CategoriesModel();
        category.InternalName = "loose";
        category.displayName = "Loose";
        category.Type = "classification";
        category.BelongsToTaxonomy = "products";
        category.ParentCategory = List.of("");
        HashMap<String, Object> globalVars = new HashMap<>(Map.of("domain", "thing", "locale", "en-US", "source", "internal"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GenerateJSON.GenerateCategoryJSON(new OutputStreamWriter(bytes, StandardCharsets.UTF_8),
                new HashMap<>(Map.of("loose", category)), DMDModels.Metainfo.DataLoadTool, new HashMap<>(), globalVars);
        JsonObject file = Json.createReader(new StringReader(bytes.toString(StandardCharsets.UTF_8))).readObject();
        // Index 1 is read because the root node is written first, as the ordered list in the other
        // test shows.
        assertEquals(List.of("_root"), belongsTo(file.getJsonArray("entities").getJsonObject(1)));
    }

    /**
     * Reads only the first value of externalName. The test fails unless that value's locale is
     * en-US and its source is internal.
     */
    private static String externalName(JsonObject entity) {
        JsonObject value = entity.getJsonObject("data").getJsonObject("attributes").getJsonObject("externalName")
                .getJsonArray("values").getJsonObject(0);
        assertEquals("en-US", value.getString("locale"));
        assertEquals("internal", value.getString("source"));
        return value.getString("value");
    }

    /**
     * Gathers the relTo ids of the first context's belongsto relations in array order. The peek
     * asserts that each target's type is classification as the stream collects.
     */
    private static List<String> belongsTo(JsonObject category) {
        return category.getJsonObject("data").getJsonArray("contexts").getJsonObject(0)
                .getJsonObject("relationships").getJsonArray("belongsto").stream()
                .map(JsonValue::asJsonObject).map(rel -> rel.getJsonObject("relTo"))
                .peek(relTo -> assertEquals("classification", relTo.getString("type")))
                .map(relTo -> relTo.getString("id")).collect(Collectors.toList());
    }
}
