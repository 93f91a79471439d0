/*
 * Runs Main.ProcessDataModel on a workflow workbook written to a temp folder and checks two
 * outputs: the definitions file in 35-workflowdefinitions and the mappings file in
 * 36-workflowmappings. The sheets cover several cases: an activity row for a workflow that is not
 * listed, a workflow name in different case, and empty cells that must fall back to defaults. The
 * action names also differ in case from the names in the actions sheet. The helper models checks
 * each file's collection name, and value reads the first value of an attribute.
 */
package com.company;

import static com.company.TestWorkbooks.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Converts a workflow workbook: one workflow of two activities, and a mapping of two entities. */
class WorkflowTest {

    /**
     * The activity rows are meant to test name matching. The otherWorkflow row must be dropped,
     * since no workflow of that name exists. The ProductApproval row must still join
     * productApproval, so the name match ignores case.
     */
    @Test
    void writesDefinitionWithActivitiesAndOneMappingPerEntity(@TempDir Path src, @TempDir Path out) throws Exception {
        System.setProperty("java.awt.headless", "true"); // a dialog would throw, not block
        new TestWorkbooks()
                .sheet("WORKFLOWS", row("NAME", "DISPLAY NAME", "VERSION", "STATUS"),
                        row("productApproval", "Product Approval", "1", "Published"))
                .sheet("WORKFLOW ACTIVITIES",
                        row("WORKFLOW NAME", "ACTIVITY NAME", "DISPLAY NAME", "ACTIVITY SEQUENCE", "ACTIVITY ASSIGNMENT TYPE",
                                "ACTIVITY ALLOWED ROLES", "ACTIVITY ALLOWED USERS", "ACTIVITY ACTIONS"),
                        row("productApproval", "enrich", "Enrich", "1", "", "editor"),
                        row("otherWorkflow", "elsewhere", "", "1"),
                        row("ProductApproval", "review", "Review", "2", "User", "admin||steward", "jane@x.com", "Approve||Reject"))
                .sheet("ACTIVITY ACTIONS", row("ACTION NAME", "DISPLAY NAME", "ACTION ICON", "COMMENTS MODE"),
                        row("Approve", "Approve it", "check", "Required"),
                        row("reject", "", "close"))
                .sheet("WORKFLOW MAPPING", row("ENTITY", "WORKFLOW"),
                        row("product", "productApproval"),
                        row("sku", "productApproval"))
                .write(src.toFile(), "wf.xlsx");

        // The workflow workbook goes in the eleventh argument, and the other string arguments are
        // empty.
        Main.ProcessDataModel(src + File.separator, out + File.separator, "t1", false, "", "", "", "", "", "", "wf.xlsx", "");

        JsonArray definitions = models(out, "35-workflowdefinitions", "workflow-WorkflowDefinitions");
        assertEquals(1, definitions.size());
        JsonObject definition = definitions.getJsonObject(0);
        // The id is built from the NAME cell plus "_workflowDefinitionMapping"'s sibling suffix
        // "_workflowDefinition". The display name is not used, so "productApproval" gives
        // "productApproval_workflowDefinition".
        assertEquals("productApproval_workflowDefinition", definition.getString("id"));
        assertEquals("workflowDefinition", definition.getString("type"));
        JsonObject attrs = definition.getJsonObject("data").getJsonObject("attributes");
        assertEquals("Product Approval", value(attrs, "workflowName"));
        assertEquals("1", value(attrs, "workflowVersion"));
        // The STATUS text "Published" becomes a boolean true, not a string.
        assertEquals(true, attrs.getJsonObject("published").getJsonArray("values").getJsonObject(0).getBoolean("value"));

        JsonArray group = attrs.getJsonObject("activities").getJsonArray("group");
        // The count is two, which confirms the otherWorkflow row was left out.
        assertEquals(2, group.size());
        JsonObject enrich = group.getJsonObject(0);
        assertEquals("enrich", value(enrich, "activityName"));
        // The enrich row has an empty assignment-type cell, which falls back to "Queue".
        assertEquals("Queue", value(enrich, "assignmentType"));
        JsonObject review = group.getJsonObject(1);
        assertEquals("review", value(review, "activityName"));
        assertEquals("Review", value(review, "externalName"));
        assertEquals("2", value(review, "sequence"));
        // The roles cell "admin||steward" is split, so the second value is steward.
        assertEquals("steward", review.getJsonObject("allowedRoles").getJsonArray("values").getJsonObject(1).getString("value"));
        assertEquals("jane@x.com", value(review, "allowedUsers"));

        JsonArray actions = review.getJsonObject("actions").getJsonArray("group");
        assertEquals(2, actions.size());
        // "Approve" and "Reject" in the activity cell are looked up in the ACTIVITY ACTIONS sheet,
        // whose rows are "Approve" and "reject".
        JsonObject approve = actions.getJsonObject(0);
        assertEquals("Approve", value(approve, "actionName"));
        assertEquals("Approve it", value(approve, "actionText"));
        assertEquals("check", value(approve, "actionIcon"));
        assertEquals("Required", value(approve, "commentsMode"));
        JsonObject reject = actions.getJsonObject(1);
        // The action name comes from the sheet row "reject", not from the activity cell "Reject".
        assertEquals("reject", value(reject, "actionName"));
        // The display-name cell is empty, so the text falls back to "Reject", the name as written
        // in the activity cell.
        assertEquals("Reject", value(reject, "actionText"));
        // An empty comments-mode cell defaults to "Optional".
        assertEquals("Optional", value(reject, "commentsMode"));

        // There is one mapping per WORKFLOW MAPPING row, in row order, even though both rows name
        // the same workflow.
        JsonArray mappings = models(out, "36-workflowmappings", "workflow-WorkflowMappings");
        assertEquals(2, mappings.size());
        String[] entities = {"product", "sku"};
        for (int i = 0; i < 2; i++) {
            JsonObject mapping = mappings.getJsonObject(i);
            assertEquals(entities[i] + "_workflowDefinitionMapping", mapping.getString("id"));
            assertEquals("workflowDefinitionMapping", mapping.getString("type"));
            // Each mapping must point through hasWorkflowsDefined to exactly one definition, the
            // one whose id is checked above.
            JsonArray defined = mapping.getJsonObject("data").getJsonObject("relationships").getJsonArray("hasWorkflowsDefined");
            assertEquals(1, defined.size());
            assertEquals(definition.getString("id"), defined.getJsonObject(0).getJsonObject("relTo").getString("id"));
        }
    }

    /**
     * Fails the test unless the file's metaInfo names entityModels as its collection, then returns
     * that array.
     */
    private static JsonArray models(Path out, String folder, String name) throws Exception {
        JsonObject file = TestWorkbooks.json(out.resolve(folder).resolve(name + ".json").toFile());
        assertEquals("entityModels", file.getJsonObject("metaInfo").getString("collectionName"));
        return file.getJsonArray("entityModels");
    }

    /**
     * Reads only the first entry of the values array. It throws rather than returning null when
     * the key or the array is absent.
     */
    private static String value(JsonObject attributes, String key) {
        return attributes.getJsonObject(key).getJsonArray("values").getJsonObject(0).getString("value");
    }
}
