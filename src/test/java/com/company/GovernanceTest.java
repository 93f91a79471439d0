/*
 * Checks the conversion of a governance workbook into business rules (32-businessrules), business
 * conditions (33-businessconditions) and context mappings (34-governancemappings). Each test
 * builds a workbook and calls Main.ProcessDataModel with its name in the sixth of the eight
 * workbook slots, then reads the JSON files back. The helpers models, attributes, relationships,
 * relTo, values and value walk the output shape. Attributes hold "values" arrays of {value}
 * objects, and relationships hold arrays whose entries carry relTo.id and their own attributes.
 * Multi-valued cells use "||" as the separator.
 */
package com.company;

import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Converts a governance workbook: two rules, a condition mapped to both, one entity's mappings. */
class GovernanceTest {

    @Test
    void writesRulesConditionsAndContextMappings(@TempDir Path src, @TempDir Path out) throws Exception {
        // Set inside each test rather than in a @BeforeAll method, so each test sets it before
        // calling Main.
        System.setProperty("java.awt.headless", "true"); // a dialog would throw, not block
        // The last mapping rows stop early, so their later cells are missing rather than blank.
        // "publish step" and "Publish Step" differ only in case, and the test expects both to fall
        // into one workflow context.
        new TestWorkbooks()
            .sheet("Business Rules", row("NAME", "DISPLAY NAME", "HELP TEXT", "TYPE", "EXECUTION MODE", "DEFINITION",
                    "IS ENABLED?", "STATUS"),
                row("Check Price", "Check Price", "Price above 0", "validation", "sync", "price > 0", "YES", "Draft"),
                row("Set Name", "Set Name", "", "transform", "async", "name = sku", "no", "Published"))
            .sheet("BUSINESS CONDITIONS", row("NAME", "DISPLAY NAME", "HELP TEXT", "EXECUTION MODE", "IS ENABLED?",
                    "STATUS", "IMPACTED ROLES", "IMPACTED ATTRIBUTES", "IMPACTED RELATIONSHIPS", "MAPPED BUSINESS RULE(s)"),
                row("Is Valid", "Is Valid", "", "sync", "Y", "", "Admin||Data Steward", "price", "", "Check Price||Set Name"))
            .sheet("GOVERNANCE MAPPING", row("ENTITY", "FOR CONTEXT", "MAPPED BUSINESS RULE", "MAPPED BUSINESS CONDITION",
                    "IGNORE CHANGE CONTEXT?", "STATUS", "EXECUTION MODE", "IS ENABLED?", "EXECUTION ORDER", "WHEN TO TRIGGER"),
                row("Product", "", "Check Price", "", "yes", "", "sync", "true", "1", "Create||Update"),
                row("Product", "", "", "Is Valid"),
                row("Product", "publish step", "Set Name", ""),
                row("Product", "Publish Step", "", "Is Valid"),
                row("Product", "Shoes", "Check Price", "", "", "", "", "", "2"))
            .sheet("CONTEXTS", row("NAME", "TYPE", "CLASSIFICATION PATH", "TAXONOMY", "WORKFLOW NAME", "WORKFLOW ACTIVITY",
                    "WORKFLOW ACTIVITY ACTION(s)", "WORKFLOW ACTIVITY DEFAULT ACTION", "WORKFLOW ACTIVITY CRITERIA"),
                row("Publish Step", "workflow", "", "", "publishWorkflow", "Review", "Approve||Reject", "Approve", "ready"),
                row("Shoes", "classification", "apparel>>shoes", "productTaxonomy"))
            .write(src.toFile(), "gov.xlsx");

        Main.ProcessDataModel(src + File.separator, out + File.separator, "t1", false, "", "", "", "", "", "gov.xlsx", "", "");

        // The rules come out in sheet order, which the loop below relies on.
        JsonArray rules = models(out, "32-businessrules", "governance-BusinessRules");
        assertEquals(2, rules.size());
        // The id is the name with its space removed plus _businessRule, so "Check Price" gives
        // CheckPrice_businessRule.
        assertEquals("CheckPrice_businessRule", rules.getJsonObject(0).getString("id"));
        JsonObject checkPrice = attributes(rules.getJsonObject(0));
        assertEquals("Check Price", value(checkPrice, "name"));
        // Values are strings: "YES" gives "true", and STATUS "Draft" gives isDraft "true".
        assertEquals("true", value(checkPrice, "enabled"));
        assertEquals("true", value(checkPrice, "isDraft"));

        JsonArray conditions = models(out, "33-businessconditions", "governance-BusinessConditions");
        assertEquals(1, conditions.size());
        assertEquals("IsValid_businessCondition", conditions.getJsonObject(0).getString("id"));
        JsonObject condition = attributes(conditions.getJsonObject(0));
        // "Admin||Data Steward" is split on "||", and each part is lowercased with its spaces
        // removed, so the second value is "datasteward".
        assertEquals("datasteward", values(condition, "impactRoles").getJsonObject(1).getString("value"));
        JsonArray linked = relationships(conditions.getJsonObject(0)).getJsonArray("hasBusinessRules");
        assertEquals(2, linked.size());
        // Each linked rule must point at the rule with the same index and carry its 1-based
        // position as executionOrder. For example, Set Name at index 1 gets "2".
        for (int i = 0; i < 2; i++) {
            assertEquals(rules.getJsonObject(i).getString("id"), relTo(linked, i));
            assertEquals(String.valueOf(i + 1), value(linked.getJsonObject(i).getJsonObject("attributes"), "executionOrder"));
        }

        JsonArray mappings = models(out, "34-governancemappings", "governance-GovernanceMappings");
        // All five Product rows merge into one model, whose id is the lowercased entity name plus
        // _ruleContextMappings.
        assertEquals(1, mappings.size());
        assertEquals("product_ruleContextMappings", mappings.getJsonObject(0).getString("id"));
        JsonObject self = relationships(mappings.getJsonObject(0));
        // Only the Check Price row with an empty FOR CONTEXT counts here. The Set Name row has a
        // context, so it goes under that context instead.
        assertEquals(1, self.getJsonArray("hasBusinessRules").size());
        assertEquals("CheckPrice_businessRule", relTo(self.getJsonArray("hasBusinessRules"), 0));
        JsonObject ruleAttrs = self.getJsonArray("hasBusinessRules").getJsonObject(0).getJsonObject("attributes");
        // "yes" gives "true", and "Create||Update" is split into two trigger actions, the second
        // being Update.
        assertEquals("true", value(ruleAttrs, "ignoreChangeContext"));
        assertEquals("Update", values(ruleAttrs, "triggerActions").getJsonObject(1).getString("value"));
        assertFalse(ruleAttrs.containsKey("stepName")); // context rows stay out
        assertEquals("IsValid_businessCondition", relTo(self.getJsonArray("hasBusinessConditions"), 0));

        JsonArray contexts = mappings.getJsonObject(0).getJsonObject("data").getJsonArray("contexts");
        // One workflow context from the two Publish Step rows and one classification context for
        // Shoes. The workflow one is found by its "workflow" key, so either order passes.
        assertEquals(2, contexts.size()); // their order is not fixed
        int w = contexts.getJsonObject(0).getJsonObject("context").containsKey("workflow") ? 0 : 1;
        JsonObject workflow = contexts.getJsonObject(w), classification = contexts.getJsonObject(1 - w);
        assertEquals("publishWorkflow", workflow.getJsonObject("context").getString("workflow"));
        JsonArray wRules = workflow.getJsonObject("relationships").getJsonArray("hasBusinessRules");
        assertEquals(1, wRules.size());
        assertEquals("SetName_businessRule", relTo(wRules, 0));
        JsonObject step = wRules.getJsonObject(0).getJsonObject("attributes");
        // These step attributes come from the CONTEXTS row for Publish Step: activity, default
        // action, the split action list and the criteria.
        assertEquals("Review", value(step, "stepName"));
        assertEquals("Approve", value(step, "defaultAction"));
        assertEquals("Reject", values(step, "actions").getJsonObject(1).getString("value"));
        assertEquals("ready", value(step, "activityCriteria"));
        // The condition comes from the "Publish Step" row and the rule from the "publish step"
        // row, yet both sit in the same context.
        assertEquals("IsValid_businessCondition", relTo(workflow.getJsonObject("relationships").getJsonArray("hasBusinessConditions"), 0));

        assertEquals("productTaxonomy", classification.getJsonObject("context").getString("taxonomy"));
        // The classification path is kept as written, ">>" included.
        assertEquals("apparel>>shoes", classification.getJsonObject("context").getString("classification"));
        JsonArray cRules = classification.getJsonObject("relationships").getJsonArray("hasBusinessRules");
        assertEquals(1, cRules.size());
        assertEquals("CheckPrice_businessRule", relTo(cRules, 0));
    }

    @Test
    void conditionWithoutDisplayNameColumnIsWritten(@TempDir Path src, @TempDir Path out) throws Exception {
        System.setProperty("java.awt.headless", "true");
        new TestWorkbooks().sheet("BUSINESS CONDITIONS", row("NAME", "MAPPED BUSINESS RULE(s)"), row("Is Valid", "Check Price"))
            .write(src.toFile(), "gov.xlsx");
        Main.ProcessDataModel(src + File.separator, out + File.separator, "t1", false, "", "", "", "", "", "gov.xlsx", "", "");
        JsonObject condition = models(out, "33-businessconditions", "governance-BusinessConditions").getJsonObject(0);
        assertEquals("IsValid_businessCondition", condition.getString("id"));
        assertEquals("", condition.getString("name"));
    }

    private static JsonArray models(Path out, String folder, String name) throws Exception {
        // Reads <folder>/<name>.json from the output folder and returns its entityModels array.
        return TestWorkbooks.json(out.resolve(folder).resolve(name + ".json").toFile()).getJsonArray("entityModels");
    }

    private static JsonObject attributes(JsonObject m) { return m.getJsonObject("data").getJsonObject("attributes"); }

    private static JsonObject relationships(JsonObject m) { return m.getJsonObject("data").getJsonObject("relationships"); }

    /**
     * Returns the id that the i-th relationship points to.
     */
    private static String relTo(JsonArray rels, int i) { return rels.getJsonObject(i).getJsonObject("relTo").getString("id"); }

    private static JsonArray values(JsonObject attrs, String key) { return attrs.getJsonObject(key).getJsonArray("values"); }

    /**
     * Returns the first value of an attribute, which is how these tests read single-valued
     * attributes.
     */
    private static String value(JsonObject attrs, String key) { return values(attrs, key).getJsonObject(0).getString("value"); }
}
