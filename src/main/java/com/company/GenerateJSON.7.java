package com.company;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.json.Json;
import javax.json.stream.JsonGenerator;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class GenerateJSON {

    /**
     * Writes one element of a hasBusinessConditions array: a relTo pointing at the condition plus
     * an attributes object. Each attribute takes the form {"name":{"values":[{"value":...}]}} and
     * is written only when its column is present and not blank.
     */
    public static void GenerateBusinessConditionMappingJSONHelper(JsonGenerator generator, Map<String, String> rowMap) {
        generator.writeStartObject()
                .write("direction", "both")
                .write("relationshipType", "association")
                .write("id", "hasBusinessConditions_" + Utilities.formatNameLessRestricted(rowMap.get("MAPPED BUSINESS CONDITION")) + "_businessCondition")
                .writeStartObject("relTo")
                .write("id", Utilities.formatNameLessRestricted(rowMap.get("MAPPED BUSINESS CONDITION")) + "_businessCondition")
                .write("type", "businessCondition")
                .writeEnd()
                .writeStartObject("attributes");

        if (rowMap.containsKey("IGNORE CHANGE CONTEXT?") && rowMap.get("IGNORE CHANGE CONTEXT?") != null) {
            generator.writeStartObject("ignoreChangeContext")
                    .writeStartArray("values")
                    .writeStartObject();
            // Only the first letter counts, case-insensitively, so "Yes" and "true" give true. The
            // check above excludes only null, so an empty value is still written, as "false".
            if (rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("t") || rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("y")) {
                generator.write("value", "true");
            } else {
                generator.write("value", "false");
            }
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("STATUS") && rowMap.get("STATUS") != null && !rowMap.get("STATUS").trim().isEmpty()
                && rowMap.get("STATUS").trim().length() > 0) {
            generator.writeStartObject("isDraft")
                    .writeStartArray("values")
                    .writeStartObject();
            // The value is lower-cased but not trimmed before comparing. isDraft and isDeleted are
            // always written together.
            if (rowMap.get("STATUS").toLowerCase().equals("draft")) {
                generator.write("value", "true");
            } else {
                generator.write("value", "false");
            }
            generator.writeEnd().writeEnd().writeEnd();
            generator.writeStartObject("isDeleted")
                    .writeStartArray("values")
                    .writeStartObject();
            if (rowMap.get("STATUS").toLowerCase().equals("deleted")) {
                generator.write("value", "true");
            } else {
                generator.write("value", "false");
            }
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("EXECUTION MODE") && rowMap.get("EXECUTION MODE") != null && !rowMap.get("EXECUTION MODE").trim().isEmpty()
                && rowMap.get("EXECUTION MODE").trim().length() > 0) {
            generator.writeStartObject("executionMode")
                    .writeStartArray("values")
                    .writeStartObject();
            if (!rowMap.get("EXECUTION MODE").isEmpty()) {
                generator.write("value", rowMap.get("EXECUTION MODE"));
            } else
                generator.write("value", "any");
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("IS ENABLED?") && rowMap.get("IS ENABLED?") != null && !rowMap.get("IS ENABLED?").trim().isEmpty()
                && rowMap.get("IS ENABLED?").trim().length() > 0) {
            generator.writeStartObject("enabled")
                    .writeStartArray("values")
                    .writeStartObject();
            // Any value containing a y or a t anywhere counts as true.
            if (rowMap.get("IS ENABLED?").toLowerCase().contains("y") || rowMap.get("IS ENABLED?").toLowerCase().contains("t"))
                generator.write("value", "true");
            else
                generator.write("value", "false");
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("EXECUTION ORDER") && rowMap.get("EXECUTION ORDER") != null && !rowMap.get("EXECUTION ORDER").trim().isEmpty()
                && rowMap.get("EXECUTION ORDER").trim().length() > 0) {
            generator.writeStartObject("executionOrder")
                    .writeStartArray("values")
                    .writeStartObject();
            if (!rowMap.get("EXECUTION ORDER").isEmpty())
                generator.write("value", rowMap.get("EXECUTION ORDER"));
            else
                generator.write("value", "1");
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("WHEN TO TRIGGER") && rowMap.get("WHEN TO TRIGGER") != null && rowMap.get("WHEN TO TRIGGER") != null && !rowMap.get("WHEN TO TRIGGER").trim().isEmpty()
                && rowMap.get("WHEN TO TRIGGER").trim().length() > 0) {
            generator.writeStartObject("triggerActions")
                    .writeStartArray("values");
            // Splits on the literal "||". String.split drops trailing empty pieces but keeps
            // leading and inner ones, so "a||||b" gives "a", "", "b".
            List<String> triggerActions = Arrays.asList(rowMap.get("WHEN TO TRIGGER").split("\\|\\|"));
            for (int index = 0; index < triggerActions.size(); index++) {
                generator.writeStartObject();
                // Empty pieces, such as the middle one in "a||||b", are written as "async".
                if (triggerActions.get(index).isEmpty()) {
                    generator.write("value", "async");
                } else
                    generator.write("value", triggerActions.get(index));
                generator.writeEnd();
            }
            generator.writeEnd()
                    .writeEnd();
        }
        if (rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY") && rowMap.get("CONTEXT WORKFLOW ACTIVITY") != null && !rowMap.get("CONTEXT WORKFLOW ACTIVITY").trim().isEmpty()
                && rowMap.get("CONTEXT WORKFLOW ACTIVITY").trim().length() > 0) {
            generator.writeStartObject("stepName")
                    .writeStartArray("values")
                    .writeStartObject().write("value", rowMap.get("CONTEXT WORKFLOW ACTIVITY")).writeEnd()
                    .writeEnd().writeEnd();

        }
        if (rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION") && rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION") != null && !rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION").trim().isEmpty()
                && rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION").trim().length() > 0) {
            generator.writeStartObject("defaultAction")
                    .writeStartArray("values")
                    .writeStartObject().write("value", rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION")).writeEnd()
                    .writeEnd().writeEnd();

        }
        if (rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY ACTION(s)") && rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)") != null && !rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").trim().isEmpty()
                && rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").trim().length() > 0) {
            generator.writeStartObject("actions")
                    .writeStartArray("values");
            // Same "||" split as above, but here empty pieces are written as empty strings.
            List<String> actions = Arrays.asList(rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").split("\\|\\|"));
            for (int index = 0; index < actions.size(); index++) {
                generator.writeStartObject().write("value", actions.get(index)).writeEnd();
            }
            generator.writeEnd().writeEnd();

        }
        if (rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY CRITERIA") && rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA") != null && !rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").trim().isEmpty()
                && rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").trim().length() > 0) {
            generator.writeStartObject("activityCriteria")
                    .writeStartArray("values");
            List<String> actions = Arrays.asList(rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").split("\\|\\|"));
            for (int index = 0; index < actions.size(); index++) {
                generator.writeStartObject().write("value", actions.get(index)).writeEnd();
            }
            generator.writeEnd().writeEnd();
        }
        // Closes attributes, then the relationship object opened at the top.
        generator.writeEnd().writeEnd();
    }

    /**
     * Writes the whole governance mapping document: a root object, then either metaInfo or client
     * fields, then an entityModels array with one ruleContextMappings object per distinct entity.
     */
    public static void GenerateGovernanceMappingJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, HashMap<Integer, Object> govContextData, DMDModels.Metainfo metainfo, HashMap globalVars) {
        int x = 0, y = 0;
        HashMap<Integer, Object> dataWithContext = GovernanceMappingJSONHelper(data, govContextData);
        Map<String, String> rowMap;

        JsonGenerator generator = Json.createGenerator(writer);

        // The root object is opened only for these two modes, and everything below writes named
        // members into it, so metainfo must be one of them.
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject()
                    .writeStartObject("metaInfo")
                    .write("dataIndex", "entityModel")
                    .write("collectionName", "entityModels")
                    .write("responseObjectName", "response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            // A new random clientId is made on every call, so API output differs from run to run.
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            generator.writeStartObject()
                    .write("includeRequest", "false")
                    .write("clientId", randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("")
                    .writeEnd()
                    .writeEnd();
        }
        generator.writeStartArray("entityModels");

        List<String[]> entityTypeContexts = new ArrayList<>(1);
        List<String> entityTypes = new ArrayList<>(1);
        // Rows are read by keys 0 to size-1, so both maps must be keyed consecutively from 0. Each
        // entity name is collected once, in first-seen order, by exact match.
        for (x = 0; x < dataWithContext.size(); x++) {
            rowMap = (Map) (dataWithContext.get(x));
            if (!entityTypes.contains((rowMap.get("ENTITY"))))
                entityTypes.add((rowMap.get("ENTITY")));
            try {
                // Any exception in this block shows the dialog and ends the JVM with status 0.
                // That includes a NullPointerException from a missing column.
                if (!rowMap.get("FOR CONTEXT").isEmpty()) {
                    if (!rowMap.get("CONTEXT TYPE").isEmpty() && rowMap.get("CONTEXT TYPE").compareToIgnoreCase("workflow") == 0) {
                        // The workflow key is FOR CONTEXT, "___", then the workflow name. The
                        // classification key appends taxonomy and path directly, so "ctx", "tax"
                        // and "a/b" give "ctx___taxa/b". Rows of any other context type are not
                        // recorded.
                        String[] newArray = {rowMap.get("ENTITY"), rowMap.get("FOR CONTEXT") + "___" + rowMap.get("CONTEXT WORKFLOW NAME")};
                        entityTypeContexts.add(newArray);
                    } else if (!rowMap.get("CONTEXT TYPE").isEmpty() && rowMap.get("CONTEXT TYPE").compareToIgnoreCase("classification") == 0) {
                        String[] newArray = {rowMap.get("ENTITY"), rowMap.get("FOR CONTEXT") + "___" + rowMap.get("CONTEXT TAXONOMY") + rowMap.get("CONTEXT CLASSIFICATION PATH")};
                        entityTypeContexts.add(newArray);
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(new JFrame("Error"), "Context given in the Governance Mapping is not defined in the Contexts Tab \n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        // Arrays.toString turns each pair into "[entity, key]", so identical pairs collapse.
        // HashSet iteration order is unspecified, so the order of the contexts array need not
        // follow the input rows.
        HashSet<String> hashSet = new HashSet<String>();
        for (int i = 0; i < entityTypeContexts.size(); i++) {
            if (!hashSet.contains(Arrays.toString(entityTypeContexts.get(i))))
                hashSet.add(Arrays.toString(entityTypeContexts.get(i)));
        }

        for (x = 0; x < entityTypes.size(); x++) {
            String entityName = entityTypes.get(x);
            generator.writeStartObject()
                    .write("id", Utilities.formatName(entityName) + "_ruleContextMappings")
                    .write("type", "ruleContextMappings")
                    .writeStartObject("data");

            generator.writeStartObject("relationships");
            generator.writeStartArray("hasBusinessRules");

            for (y = 0; y < data.size(); y++) {
                rowMap = (Map) (data.get(y));
                // Only rows without a context land here, and they are taken from data rather than
                // dataWithContext. ENTITY and FOR CONTEXT must be non-null, or this throws outside
                // any catch.
                if (rowMap.containsKey("MAPPED BUSINESS RULE") && rowMap.get("ENTITY").compareToIgnoreCase(entityName) == 0 && !rowMap.get("MAPPED BUSINESS RULE").isEmpty() && rowMap.get("FOR CONTEXT").isEmpty()) {
                    GenerateBusinessRuleMappingJSONHelper(generator, rowMap);
                }
            }
            generator.writeEnd();

            generator.writeStartArray("hasBusinessConditions");
            for (y = 0; y < data.size(); y++) {
                rowMap = (Map) (data.get(y));
                if (rowMap.containsKey("MAPPED BUSINESS CONDITION") && rowMap.get("ENTITY").compareToIgnoreCase(entityName) == 0 && !rowMap.get("MAPPED BUSINESS CONDITION").isEmpty() && rowMap.get("FOR CONTEXT").isEmpty()) {
                    GenerateBusinessConditionMappingJSONHelper(generator, rowMap);
                }
            }
            generator.writeEnd();

            // Closes relationships. The data object and the entity object stay open for contexts
            // and close at the end of the loop.
            generator.writeEnd();
            //context tag start

            Iterator<String> it = hashSet.iterator();

            // Holds at most 100 distinct contexts per entity, and a 101st throws
            // ArrayIndexOutOfBoundsException. Null slots do no harm to the contains check.
            // De-duplication here is case-sensitive, while the matching below ignores case.
            String[] mappedContexts = new String[100];
            Integer contextIndex = 0;
            // each entry has the form "[entity, forContext___contextName]"
            while (it.hasNext()) {
                String test = it.next();
                // Only the part after the first "___" is kept as the context, so "[Product,
                // ctx___taxa/b]" gives entity "Product" and context "taxa/b". The FOR CONTEXT
                // value is dropped so that it lines up with the compare strings built below.
                String entity = test.substring(test.indexOf("[") + 1, test.indexOf(","));
                String context = test.substring(test.indexOf(", ") + 2, test.indexOf("]"));
                String parsedContext = context.substring(context.indexOf("___") + 3, context.length());
                if (entity.compareToIgnoreCase(entityName) == 0 && !Arrays.asList(mappedContexts).contains(parsedContext)) {
                    mappedContexts[contextIndex] = parsedContext;
                    contextIndex++;
                }
            }

            // The contexts array is written only when the entity has at least one context.
            if (contextIndex > 0) {
                generator.writeStartArray("contexts");
                for (int i = 0; i < contextIndex; i++) {
                    for (int j = 0; j < dataWithContext.size(); j++) {
                        rowMap = (Map) (dataWithContext.get(j));
                        // Workflow name, taxonomy and path are joined with no separator, the same
                        // way the context keys were built. A row matches only when the columns its
                        // context type does not use are absent or empty.
                        String compareString = "";
                        if (rowMap.containsKey("CONTEXT WORKFLOW NAME"))
                            compareString += rowMap.get("CONTEXT WORKFLOW NAME");
                        if (rowMap.containsKey("CONTEXT TAXONOMY"))
                            compareString += rowMap.get("CONTEXT TAXONOMY");
                        if (rowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                            compareString += rowMap.get("CONTEXT CLASSIFICATION PATH");

                        if (!rowMap.get("FOR CONTEXT").isEmpty() && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                            generator.writeStartObject();
                            // The CONTEXT TYPE of the first matching row chooses the shape. Any
                            // type other than workflow or classification leaves an empty object in
                            // the array.
                            if (rowMap.get("CONTEXT TYPE").compareToIgnoreCase("workflow") == 0) {
                                generator.writeStartObject("context")
                                        .write("self", "self/" + entityName + "_ruleContextMappings")
                                        .write("workflow", rowMap.get("CONTEXT WORKFLOW NAME"))
                                        .writeEnd();
                                generator.writeStartObject("relationships");

                                generator.writeStartArray("hasBusinessRules");
                                for (int k = 0; k < dataWithContext.size(); k++) {
                                    Map<String, String> contextRowMap = (Map) (dataWithContext.get(k));
                                    compareString = "";

                                    if (contextRowMap.containsKey("CONTEXT WORKFLOW NAME"))
                                        compareString += contextRowMap.get("CONTEXT WORKFLOW NAME");
                                    if (contextRowMap.containsKey("CONTEXT TAXONOMY"))
                                        compareString += contextRowMap.get("CONTEXT TAXONOMY");
                                    if (contextRowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                                        compareString += contextRowMap.get("CONTEXT CLASSIFICATION PATH");

                                    // MAPPED BUSINESS RULE is read without a key check, so every
                                    // row in dataWithContext must carry it, even if empty. The
                                    // same holds for MAPPED BUSINESS CONDITION in the loops below.
                                    if (!contextRowMap.get("MAPPED BUSINESS RULE").isEmpty() && entityName.compareToIgnoreCase(contextRowMap.get("ENTITY")) == 0 && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                                        GenerateBusinessRuleMappingJSONHelper(generator, contextRowMap);
                                    }
                                }
                                generator.writeEnd();//close has rules array
                                generator.writeStartArray("hasBusinessConditions");
                                for (int k = 0; k < dataWithContext.size(); k++) {
                                    Map<String, String> contextRowMap = (Map) (dataWithContext.get(k));
                                    compareString = "";
                                    if (contextRowMap.containsKey("CONTEXT WORKFLOW NAME"))
                                        compareString += contextRowMap.get("CONTEXT WORKFLOW NAME");
                                    if (contextRowMap.containsKey("CONTEXT TAXONOMY"))
                                        compareString += contextRowMap.get("CONTEXT TAXONOMY");
                                    if (contextRowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                                        compareString += contextRowMap.get("CONTEXT CLASSIFICATION PATH");
                                    if (!contextRowMap.get("MAPPED BUSINESS CONDITION").isEmpty() && entityName.compareToIgnoreCase(contextRowMap.get("ENTITY")) == 0 && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                                        GenerateBusinessConditionMappingJSONHelper(generator, contextRowMap);
                                    }
                                }
                                generator.writeEnd(); //Close hasConditions

                                generator.writeEnd(); //close relationships
                            } else if (rowMap.get("CONTEXT TYPE").compareToIgnoreCase("classification") == 0) {

                                generator.writeStartObject("context")
                                        .write("taxonomy", rowMap.get("CONTEXT TAXONOMY"))
                                        .write("classification", rowMap.get("CONTEXT CLASSIFICATION PATH"))
                                        .writeEnd();
                                generator.writeStartObject("relationships");
                                generator.writeStartArray("hasBusinessRules");
                                for (int k = 0; k < dataWithContext.size(); k++) {
                                    Map<String, String> contextRowMap = (Map) (dataWithContext.get(k));
                                    compareString = "";
                                    if (contextRowMap.containsKey("CONTEXT WORKFLOW NAME"))
                                        compareString += contextRowMap.get("CONTEXT WORKFLOW NAME");
                                    if (contextRowMap.containsKey("CONTEXT TAXONOMY"))
                                        compareString += contextRowMap.get("CONTEXT TAXONOMY");
                                    if (contextRowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                                        compareString += contextRowMap.get("CONTEXT CLASSIFICATION PATH");
                                    if (!contextRowMap.get("MAPPED BUSINESS RULE").isEmpty() && entityName.compareToIgnoreCase(contextRowMap.get("ENTITY")) == 0 && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                                        GenerateBusinessRuleMappingJSONHelper(generator, contextRowMap);
                                    }
                                }
                                generator.writeEnd();//Close has rules array

                                generator.writeStartArray("hasBusinessConditions");
                                for (int k = 0; k < dataWithContext.size(); k++) {
                                    Map<String, String> contextRowMap = (Map) (dataWithContext.get(k));
                                    compareString = "";
                                    if (contextRowMap.containsKey("CONTEXT WORKFLOW NAME"))
                                        compareString += contextRowMap.get("CONTEXT WORKFLOW NAME");
                                    if (contextRowMap.containsKey("CONTEXT TAXONOMY"))
                                        compareString += contextRowMap.get("CONTEXT TAXONOMY");
                                    if (contextRowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                                        compareString += contextRowMap.get("CONTEXT CLASSIFICATION PATH");
                                    if (!contextRowMap.get("MAPPED BUSINESS CONDITION").isEmpty() && entityName.compareToIgnoreCase(contextRowMap.get("ENTITY")) == 0 && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                                        GenerateBusinessConditionMappingJSONHelper(generator, contextRowMap);
                                    }
                                }
                                generator.writeEnd();//Close has conditions array

                                generator.writeEnd(); //close relationships
                            }
                            generator.writeEnd();
                            // Blanking the slot after the first matching row makes each context
                            // emit at most once, because a blank never matches a non-empty compare
                            // string. The inner loops have already gathered every row of this
                            // context, so the blanking must stay after them.
                            mappedContexts[i] = "";
                        }
                    }
                }
                generator.writeEnd();
            }

            generator.writeEnd()
                    .writeEnd();

        }

        // Closes entityModels and the root object. JsonGenerator.close also closes the underlying
        // writer, so the caller cannot write to it afterwards.
        generator.writeEnd()
                .writeEnd()
                .close();
    }
}
