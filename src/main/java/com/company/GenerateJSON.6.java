package com.company;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.json.Json;
import javax.json.stream.JsonGenerator;

/**
 * Writes entity models as JSON through the javax.json streaming generator. Every attribute takes
 * the shape {"key":{"values":[{"value":"..."}]}}, and flags and numbers are written as the strings
 * "true", "false" or "1". Each writeStart must be matched by a writeEnd, or the generator throws.
 */
class GenerateJSON {

    /**
     * Rows are read with keys 0 to data.size()-1, so data must be keyed consecutively from zero.
     * Each row maps a column header to its cell text.
     */
    public static void GenerateBusinessRuleJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars){
        JsonGenerator generator = Json.createGenerator(writer);
        // Only this branch and the API one open the root object. The named entityModels array
        // below needs an enclosing object, so metainfo must be DataLoadTool or API.
        if(DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex", "entityModel")
                    .write("collectionName", "entityModels")
                    .write("responseObjectName", "response")
                    .writeEnd();
        }

        if(DMDModels.Metainfo.API == metainfo) {
            // A new random clientId is made on each call, so two runs over the same data give
            // different output.
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();

            // clientState ends up as {"": {}}, an object holding one empty object under an empty
            // name.
            generator.writeStartObject()
                    .write("includeRequest", "false")
                    .write("clientId", randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("")
                    .writeEnd()
                    .writeEnd();
        }

        generator.writeStartArray("entityModels");

        for(int x = 0; x <data.size(); x++){
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            generator.writeStartObject()
                    .write("id", Utilities.formatNameLessRestricted(rowMap.get("NAME")) + "_businessRule")
                    .write("type", "businessRule")
                    .writeStartObject("data")
                    .writeStartObject("attributes");


            // A missing column and a null cell both leave the attribute out. An empty string is
            // still written.
            if (rowMap.containsKey("DISPLAY NAME") && !(rowMap.get("DISPLAY NAME") == null)) {
                generator.writeStartObject("name")
                        .writeStartArray("values")
                        .writeStartObject()
                        .write("value", rowMap.get("DISPLAY NAME"))
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            if (rowMap.containsKey("HELP TEXT") && !(rowMap.get("HELP TEXT") == null)) {
                generator.writeStartObject("description")
                        .writeStartArray("values")
                        .writeStartObject()
                        .write("value", rowMap.get("HELP TEXT"))
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            if (rowMap.containsKey("TYPE") && !(rowMap.get("TYPE") == null)) {
                generator.writeStartObject("ruleType")
                        .writeStartArray("values")
                        .writeStartObject()
                        .write("value", rowMap.get("TYPE"))
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            if (rowMap.containsKey("EXECUTION MODE") && !(rowMap.get("EXECUTION MODE") == null)) {
                generator.writeStartObject("executionMode")
                        .writeStartArray("values")
                        .writeStartObject()
                        .write("value", rowMap.get("EXECUTION MODE"))
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            if (rowMap.containsKey("DEFINITION") && !(rowMap.get("DEFINITION") == null)) {
                generator.writeStartObject("definition")
                        .writeStartArray("values")
                        .writeStartObject()
                        .write("value", rowMap.get("DEFINITION"))
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            if (rowMap.containsKey("IS ENABLED?") && !(rowMap.get("IS ENABLED?") == null)) {
                generator.writeStartObject("enabled")
                        .writeStartArray("values")
                        .writeStartObject();
                        // The match is case-sensitive and can fall anywhere in the text: "Y" and
                        // "YES" give true, while "yes" gives false.
                        if(rowMap.get("IS ENABLED?").contains("Y")) {
                            generator.write("value", "true");
                        }
                        else{
                            generator.write("value", "false");
                        }
                        generator.writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            // One STATUS value feeds both isDraft and isDeleted. It is compared as a whole,
            // ignoring case, so at most one of the two is true and any other status gives false
            // for both.
            if (rowMap.containsKey("STATUS") && !(rowMap.get("STATUS") == null)) {
                generator.writeStartObject("isDraft")
                        .writeStartArray("values")
                        .writeStartObject();
                        if("draft".equals(rowMap.get("STATUS").toLowerCase())) {
                            generator.write("value", "true");
                        }
                        else{
                            generator.write("value", "false");
                        }
                        generator.writeEnd()
                        .writeEnd()
                        .writeEnd();

                generator.writeStartObject("isDeleted")
                        .writeStartArray("values")
                        .writeStartObject();
                        if("deleted".equals(rowMap.get("STATUS").toLowerCase())) {
                            generator.write("value", "true");
                        }
                        else{
                            generator.write("value", "false");
                        }
                        generator.writeEnd()
                        .writeEnd()
                        .writeEnd();
            }

            // Closes attributes, then data, then this entity object.
            generator
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();
        }
        // Closes the entityModels array, then the root object opened by the metainfo branch.
        generator.writeEnd()
                .writeEnd()
                .close();

    }

    /**
     * Follows the same row and metainfo rules as GenerateBusinessRuleJSON. Conditions also carry
     * impacted roles, attributes and relationships, and links to their mapped business rules.
     */
    public static void GenerateBusinessConditionsJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars){
        JsonGenerator generator = Json.createGenerator(writer);
        // The rule from GenerateBusinessRuleJSON applies here too: only DataLoadTool or API opens
        // the root object that the entityModels array needs.
        if(DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex", "entityModel")
                    .write("collectionName", "entityModels")
                    .write("responseObjectName", "response")
                    .writeEnd();
        }

        if(DMDModels.Metainfo.API == metainfo) {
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


        // Rows are again read by keys 0 to size-1.
        for(int x = 0; x < data.size(); x++){
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            generator.writeStartObject()
                        .write("id", Utilities.formatNameLessRestricted(rowMap.get("NAME")) + "_businessCondition")
                        .write("name", rowMap.get("DISPLAY NAME"))
                        .write("type", "businessCondition")
                    .writeStartObject("data")
                    .writeStartObject("attributes");


                    if(rowMap.containsKey("DISPLAY NAME") && !(rowMap.get("DISPLAY NAME") == null)) {
                        generator.writeStartObject("name")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("value", rowMap.get("DISPLAY NAME"))
                                .writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }

                    if(rowMap.containsKey("HELP TEXT") && !(rowMap.get("HELP TEXT") == null)) {
                        generator.writeStartObject("description")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("value", rowMap.get("HELP TEXT"))
                                .writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }

                    // ruleType is always "businessCondition". The TYPE column is not read for
                    // conditions.
                    generator.writeStartObject("ruleType")
                            .writeStartArray("values")
                            .writeStartObject()
                            .write("value", "businessCondition")
                            .writeEnd()
                            .writeEnd()
                            .writeEnd();

                    if(rowMap.containsKey("EXECUTION MODE") && !(rowMap.get("EXECUTION MODE") == null)) {
                        generator.writeStartObject("executionMode")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("value", rowMap.get("EXECUTION MODE"))
                                .writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }

                    if(rowMap.containsKey("IS ENABLED?") && !(rowMap.get("IS ENABLED?") == null)) {
                        // The match is case-sensitive, as in GenerateBusinessRuleJSON: "Y" gives
                        // true and "y" gives false.
                        generator.writeStartObject("enabled")
                            .writeStartArray("values")
                            .writeStartObject();
                            if(rowMap.get("IS ENABLED?").contains("Y")) {
                                generator.write("value", "true");
                            }
                            else{
                                generator.write("value", "false");
                            }
                            generator.writeEnd()
                            .writeEnd()
                            .writeEnd();
                    }

                    // isDraft and isDeleted both come from the same STATUS text, so at most one of
                    // them is true.
                    if(rowMap.containsKey("STATUS") && !(rowMap.get("STATUS") == null)) {
                        generator.writeStartObject("isDraft")
                                .writeStartArray("values")
                                .writeStartObject();
                                if("draft".equals(rowMap.get("STATUS").toLowerCase())) {
                                    generator.write("value", "true");
                                }
                                else{
                                    generator.write("value", "false");
                                }
                                generator.writeEnd()
                                .writeEnd()
                                .writeEnd();

                        generator.writeStartObject("isDeleted")
                                .writeStartArray("values")
                                .writeStartObject();
                                if("deleted".equals(rowMap.get("STATUS").toLowerCase())) {
                                    generator.write("value", "true");
                                }
                                else{
                                    generator.write("value", "false");
                                }
                                generator.writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }

                    if(rowMap.containsKey("IMPACTED ROLES") && !(rowMap.get("IMPACTED ROLES") == null)) {
                        // A cell holds several entries joined by "||", escaped because split takes
                        // a regex, so "A||B" gives two values. Trailing separators are dropped,
                        // and a cell without any separator gives one entry.
                        List<String> impactedRoles = Arrays.asList(rowMap.get("IMPACTED ROLES").split("\\|\\|"));

                        generator.writeStartObject("impactRoles")
                                .writeStartArray("values");
                                for (int i = 0; i < impactedRoles.size(); i++) {
                                    generator
                                        .writeStartObject()
                                        .write("value", Utilities.formatName(impactedRoles.get(i)))
                                        .writeEnd();
                                }
                                generator.writeEnd()
                                .writeEnd();
                    }

                    if(rowMap.containsKey("IMPACTED ATTRIBUTES") && !(rowMap.get("IMPACTED ATTRIBUTES") == null)) {
                        List<String> impactedAttributes = Arrays.asList(rowMap.get("IMPACTED ATTRIBUTES").split("\\|\\|"));

                            generator.writeStartObject("impactAttributes")
                                .writeStartArray("values");
                                for (int i = 0; i < impactedAttributes.size(); i++) {
                                    generator
                                            .writeStartObject()
                                            .write("value", Utilities.formatName(impactedAttributes.get(i)))
                                            .writeEnd();
                                }
                            generator.writeEnd()
                                    .writeEnd();
                    }

                    // This also skips an empty cell, which would otherwise split into one empty
                    // entry and write a single empty value.
                    if(rowMap.containsKey("IMPACTED RELATIONSHIPS") && rowMap.get("IMPACTED RELATIONSHIPS") != null && !rowMap.get("IMPACTED RELATIONSHIPS").isEmpty()){
                        List<String> impactedRelationships = Arrays.asList(rowMap.get("IMPACTED RELATIONSHIPS").split("\\|\\|"));

                        generator.writeStartObject("impactRelationships")
                                .writeStartArray("values");
                                for (int i = 0; i < impactedRelationships.size(); i++) {
                                    generator
                                            .writeStartObject()
                                            .write("value", Utilities.formatName(impactedRelationships.get(i)))
                                            .writeEnd();
                                }
                        generator.writeEnd()
                                .writeEnd();
                    }

                // Closes only attributes. Data stays open, so relationships is nested inside data
                // next to attributes.
                generator
                        .writeEnd();
               // Mapped rule names are joined by "||". Each one links to the id that
               // GenerateBusinessRuleJSON gives a rule with that name.
               if(rowMap.containsKey("MAPPED BUSINESS RULE(s)") && !(rowMap.get("MAPPED BUSINESS RULE(s)") == null)) {
                    List<String> mappedRules = Arrays.asList(rowMap.get("MAPPED BUSINESS RULE(s)").split("\\|\\|"));
                    generator.writeStartObject("relationships")
                    .writeStartArray("hasBusinessRules");
                    // executionOrder follows the order of the cell, starting at 1: the first
                    // mapped rule gets "1" and the third gets "3".
                    for (int i = 0; i < mappedRules.size(); i++) {
                        generator
                                .writeStartObject()
                                .write("direction", "both")
                                .write("relationshipType", "association")
                                .write("id", "hasBusinessRules_" + Utilities.formatNameLessRestricted(mappedRules.get(i)) + "_businessRule")
                                .writeStartObject("relTo")
                                .write("id", Utilities.formatNameLessRestricted(mappedRules.get(i)) + "_businessRule")
                                .write("type", "businessRule")
                                .writeEnd()
                                .writeStartObject("attributes")
                                .writeStartObject("isDeleted")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("value", "false")
                                .writeEnd()
                                .writeEnd()
                                .writeEnd()
                                .writeStartObject("executionOrder")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("value", Integer.toString(i + 1))
                                .writeEnd()
                                .writeEnd()
                                .writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }
                    // Closes the hasBusinessRules array, then the relationships object.
                    generator.writeEnd();
                    generator.writeEnd();
               }
               // Closes data and this entity object.
               generator.writeEnd().writeEnd();
        }
        generator.writeEnd()
                .writeEnd()
                .close();
    }

    public static HashMap<Integer, Object> GovernanceMappingJSONHelper(HashMap<Integer, Object> data, HashMap<Integer,Object> govContextData){
        // No copy is made. dataWithContext is the caller's map, and the row maps inside it are
        // changed in place, so the caller sees the added CONTEXT keys even without the return
        // value.
        HashMap<Integer, Object> dataWithContext = data;

        dataWithContext.remove("test");
        for(int i = 0; i < data.size(); i++){
            Map<String, String> rowMap = (Map<String, String>)data.get(i);
            String context = rowMap.get("FOR CONTEXT");
            // Every row needs a non-null FOR CONTEXT value. An empty one skips the lookup and
            // leaves the row unchanged.
            if(!rowMap.get("FOR CONTEXT").isEmpty()){
                // Every context row is checked, not just the first match. Because putIfAbsent
                // keeps any value already on the row, the first matching context row wins for each
                // key. A key that maps to null counts as absent and is filled.
                for(int j = 0; j < govContextData.size(); j++){
                    Map<String, String> govRowMap = (Map<String, String>)govContextData.get(j);
                    String contextName = govRowMap.get("NAME");
                    // Names match ignoring case, so "Publish" finds a context named "PUBLISH".
                    // Each context row needs a non-null NAME.
                    if(context.compareToIgnoreCase(contextName) == 0){

                        // update with context values
                        rowMap.putIfAbsent("CONTEXT TYPE", govRowMap.get("TYPE"));
                        rowMap.putIfAbsent("CONTEXT CLASSIFICATION PATH", govRowMap.get("CLASSIFICATION PATH"));
                        rowMap.putIfAbsent("CONTEXT TAXONOMY", govRowMap.get("TAXONOMY"));
                        rowMap.putIfAbsent("CONTEXT WORKFLOW NAME", govRowMap.get("WORKFLOW NAME"));
                        rowMap.putIfAbsent("CONTEXT WORKFLOW ACTIVITY", govRowMap.get("WORKFLOW ACTIVITY"));
                        rowMap.putIfAbsent("CONTEXT WORKFLOW ACTIVITY ACTION(s)", govRowMap.get("WORKFLOW ACTIVITY ACTION(s)"));
                        rowMap.putIfAbsent("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION", govRowMap.get("WORKFLOW ACTIVITY DEFAULT ACTION"));
                        rowMap.putIfAbsent("CONTEXT WORKFLOW ACTIVITY CRITERIA", govRowMap.get("WORKFLOW ACTIVITY CRITERIA"));

                        // This puts back the same row object it read, so the map's keys and size
                        // stay as they were.
                        dataWithContext.put(i, rowMap);

                    }
                }
            }

        }
        return dataWithContext;
    }

    /**
     * Writes one relationship object into an array the caller already has open, and closes
     * everything it opens, so it can be called once per mapped row. The CONTEXT keys read below
     * are the ones GovernanceMappingJSONHelper copies in from the matching context row.
     */
    public static void GenerateBusinessRuleMappingJSONHelper(JsonGenerator generator, Map<String, String> rowMap){
        generator
                .writeStartObject()
                .write("direction", "both")
                .write("relationshipType", "association")
                .write("id", "hasBusinessRules_" + Utilities.formatNameLessRestricted(rowMap.get("MAPPED BUSINESS RULE")) + "_businessRule")
                .writeStartObject("relTo")
                .write("id", Utilities.formatNameLessRestricted(rowMap.get("MAPPED BUSINESS RULE")) + "_businessRule")
                .write("type", "businessRule")
                .writeEnd()
                .writeStartObject("attributes");


        // Only the key's presence is checked here. A value starting with "t" or "y" in any case,
        // such as "True" or "yes", gives true.
        if (rowMap.containsKey("IGNORE CHANGE CONTEXT?")) {
            generator.writeStartObject("ignoreChangeContext")
                    .writeStartArray("values")
                    .writeStartObject();
            if (rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("t") || rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("y")) {
                generator.write("value", "true");
            } else {
                generator.write("value", "false");
            }
            generator.writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        // A blank or whitespace-only cell counts as missing. The comparison below uses the
        // untrimmed value, so " deleted" gives false.
        if(rowMap.containsKey("STATUS") && !(rowMap.get("STATUS") == null) && !rowMap.get("STATUS").trim().isEmpty() && rowMap.get("STATUS").trim().length() >0) {
            generator.writeStartObject("isDeleted")
                    .writeStartArray("values")
                    .writeStartObject();
                    if("deleted".equals(rowMap.get("STATUS").toLowerCase())) {
                        generator.write("value", "true");
                    }
                    else{
                        generator.write("value", "false");
                    }
                    generator.writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        // A blank or whitespace-only cell leaves executionMode out. Otherwise the text is written
        // as it stands.
        if(rowMap.containsKey("EXECUTION MODE") && !(rowMap.get("EXECUTION MODE") == null) && !rowMap.get("EXECUTION MODE").trim().isEmpty() && rowMap.get("EXECUTION MODE").trim().length() >0) {
            generator.writeStartObject("executionMode")
                    .writeStartArray("values")
                    .writeStartObject();
                    if(!rowMap.get("EXECUTION MODE").isEmpty()){
                        generator.write("value", rowMap.get("EXECUTION MODE"));
                    }
                    else{
                        generator.write("value", "any");
                    }
                    generator.writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        if(rowMap.containsKey("IS ENABLED?") && !(rowMap.get("IS ENABLED?") == null) && !rowMap.get("IS ENABLED?").trim().isEmpty() && rowMap.get("IS ENABLED?").trim().length() >0) {
            generator.writeStartObject("enabled")
                    .writeStartArray("values")
                    .writeStartObject();
                    // This is true whenever the text holds a "y" or a "t" anywhere, ignoring case.
                    if(rowMap.get("IS ENABLED?").toLowerCase().contains("y") || rowMap.get("IS ENABLED?").toLowerCase().contains("t")){
                        generator.write("value", "true");
                    }
                    else{
                        generator.write("value", "false");
                    }
                    generator.writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        // The order is written as the cell text, untrimmed and not parsed as a number.
        if(rowMap.containsKey("EXECUTION ORDER") && !(rowMap.get("EXECUTION ORDER") == null) && !rowMap.get("EXECUTION ORDER").trim().isEmpty() && rowMap.get("EXECUTION ORDER").trim().length() >0) {
            generator.writeStartObject("executionOrder")
                    .writeStartArray("values")
                    .writeStartObject();
                    if(!rowMap.get("EXECUTION ORDER").isEmpty()){
                        generator.write("value", rowMap.get("EXECUTION ORDER"));
                    }
                    else{
                        generator.write("value", "1");
                    }
                    generator.writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        if(rowMap.containsKey("WHEN TO TRIGGER") && !(rowMap.get("WHEN TO TRIGGER") == null) && !rowMap.get("WHEN TO TRIGGER").trim().isEmpty() && rowMap.get("WHEN TO TRIGGER").trim().length() >0) {
            generator.writeStartObject("triggerActions")
                    .writeStartArray("values");
                    // Entries are written verbatim, so "Create || Update" gives "Create " and "
                    // Update". A cell of only separators, such as "||", splits to nothing and
                    // leaves an empty values array.
                    List<String> triggerActions = Arrays.asList(rowMap.get("WHEN TO TRIGGER").split("\\|\\|"));
                    if(triggerActions.size() != 0) {
                        for (int index = 0; index < triggerActions.size(); index++) {
                            generator.writeStartObject();
                            generator.write("value", triggerActions.get(index));
                            generator.writeEnd();
                        }
                    }
        generator.writeEnd()
                .writeEnd();
        }

        // stepName, defaultAction, actions and activityCriteria are written only for rows that
        // matched a context.
        if(rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY") && !(rowMap.get("CONTEXT WORKFLOW ACTIVITY") == null) && !rowMap.get("CONTEXT WORKFLOW ACTIVITY").trim().isEmpty() && rowMap.get("CONTEXT WORKFLOW ACTIVITY").trim().length() >0) {
            generator.writeStartObject("stepName")
                    .writeStartArray("values")
                    .writeStartObject()
                    .write("value", rowMap.get("CONTEXT WORKFLOW ACTIVITY"))
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        if(rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION") && !(rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION") == null) && !rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION").trim().isEmpty() && rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION").trim().length() >0) {
            generator.writeStartObject("defaultAction")
                    .writeStartArray("values")
                    .writeStartObject()
                    .write("value", rowMap.get("CONTEXT WORKFLOW ACTIVITY DEFAULT ACTION"))
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();
        }

        if(rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY ACTION(s)") && !(rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)") == null) && !rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").trim().isEmpty() && rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").trim().length() >0) {
            generator.writeStartObject("actions")
                    .writeStartArray("values");
            // Actions are split on "||" and written untrimmed, the same as the trigger list.
            List<String> actions = Arrays.asList(rowMap.get("CONTEXT WORKFLOW ACTIVITY ACTION(s)").split("\\|\\|"));
            for (int index = 0; index < actions.size(); index++) {
                generator.writeStartObject()
                    .write("value", actions.get(index))
                        .writeEnd();
                        }
                    generator.writeEnd()
                            .writeEnd();

        }

        if(rowMap.containsKey("CONTEXT WORKFLOW ACTIVITY CRITERIA") && !(rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA") == null) && !rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").trim().isEmpty() && rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").trim().length() >0) {
            generator.writeStartObject("activityCriteria")
                    .writeStartArray("values");
            List<String> actions = Arrays.asList(rowMap.get("CONTEXT WORKFLOW ACTIVITY CRITERIA").split("\\|\\|"));
            for (int index = 0; index < actions.size(); index++) {
                generator.writeStartObject()
                        .write("value", actions.get(index))
                        .writeEnd();
            }
            generator.writeEnd()
                    .writeEnd();

        }

        // Closes attributes and then the relationship object opened at the top.
        generator
                .writeEnd()
                .writeEnd();
    }


}
