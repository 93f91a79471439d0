package com.company;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.json.Json;
import javax.json.stream.JsonGenerator;

// Writes workflow mapping, workflow definition, activity, action and authorization model JSON.
class GenerateJSON {
    /**
     * Emits one workflowDefinitionMapping per distinct ENTITY, linking it to the
     * workflowDefinition ids of every row with that entity. Keys of data must run 0 to size-1, and
     * every row needs a non-null ENTITY, or the loops below throw.
     */
    public static void GenerateWorkflowMappingJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars)
    {
        JsonGenerator generator = Json.createGenerator(writer);
        // The root object is opened only in this branch or the API branch. The named entityModels
        // array and the two final writeEnd calls both assume one of them ran.
        if(DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject()
                    .writeStartObject("metaInfo")
                    .write("dataIndex", "entityModel")
                    .write("collectionName", "entityModels")
                    .write("responseObjectName", "response")
                    .writeEnd();
        }
        if(DMDModels.Metainfo.API == metainfo) {
            // A fresh clientId is drawn on every call, so two runs over the same input never give
            // identical output.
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
        // Collects the entity names in first-seen order. The contains check is case-sensitive,
        // while the row match below ignores case.
        List<String> entityTypes = new ArrayList<>(1);
        for(int x = 0; x < data.size(); x++)
        {
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            // An empty ENTITY is still collected here and gets its own mapping object, but the
            // check at line 63 keeps its hasWorkflowsDefined list empty.
            if(!entityTypes.contains(rowMap.get("ENTITY")))
            {
                entityTypes.add(rowMap.get("ENTITY"));
            }
        }
        for(int i = 0; i < entityTypes.size(); i++)
        {
            // Relationship ids restart for each entity and are unique only inside one mapping. An
            // entity with three rows gets rel101, rel102 and rel103.
            int relId = 101;
            generator
                    .writeStartObject()
                    .write("id", entityTypes.get(i) +"_workflowDefinitionMapping")
                    .write("name", entityTypes.get(i))
                    .write("type", "workflowDefinitionMapping")
                    .writeStartObject("data")
                    .writeStartObject("relationships")
                    .writeStartArray("hasWorkflowsDefined");

            // Every row is rescanned for each entity, so the work grows with entities times rows.
            for(int j = 0; j < data.size(); j++)
            {
                Map<String, String> rowMap = (Map<String, String>)data.get(j);
                if(!rowMap.get("ENTITY").isEmpty()) {
                    if (rowMap.get("ENTITY").compareToIgnoreCase(entityTypes.get(i)) == 0) {
                        generator.writeStartObject()
                            .write("id", "rel" + relId)
                            .write("direction", "both")
                            .write("relationshipType", "association")
                            .writeStartObject("relTo")
                            .write("id", rowMap.get("WORKFLOW") + "_workflowDefinition")
                            .write("type", "workflowDefinition")
                            .writeEnd()
                            .writeEnd();
                        relId++;
                    }
                }
            }
            // Closes hasWorkflowsDefined, relationships, data and the mapping object, in that
            // order.
            generator.writeEnd()
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();

        }
        // Closes the entityModels array and the root object, then the generator.
        generator.writeEnd().writeEnd().close();
    }
    /**
     * Writes the attribute fields of one workflow into the attributes object the caller has
     * opened. It then attaches every activity row whose WORKFLOW NAME matches this workflow's
     * NAME, ignoring case.
     */
    public static void GenerateWorkflowDefinitionJSONHelper(JsonGenerator generator, Map<String, String> rowMap, HashMap<Integer, Object> workflowActivityData, HashMap<Integer, Object> activityActionData)
    {
        // If NAME is absent, this stays empty and only activity rows with an empty WORKFLOW NAME
        // are attached.
        String workflowName = "";
        if(rowMap.containsKey("NAME")) {
            workflowName = rowMap.get("NAME");
            generator.writeStartObject("workflowName").writeStartArray("values").writeStartObject();
            // A DISPLAY NAME entry must exist whenever NAME does. An empty display name falls back
            // to NAME.
            if (!rowMap.get("DISPLAY NAME").isEmpty()) {
                generator.write("value", rowMap.get("DISPLAY NAME"));
            }
            else {
                generator.write("value", workflowName);
            }
            generator.writeEnd().writeEnd().writeEnd();
        }
        if(rowMap.containsKey("VERSION")) {
            generator.writeStartObject("workflowVersion").writeStartArray("values").writeStartObject();
            // An empty VERSION still writes the value wrapper, but with an object that has no
            // value field.
            if (!rowMap.get("VERSION").isEmpty()) {
                generator.write("value", rowMap.get("VERSION"));
            }
            generator.writeEnd().writeEnd().writeEnd();
        }
        if(rowMap.containsKey("STATUS")) {
            generator.writeStartObject("published").writeStartArray("values").writeStartObject();
            // Only "published" in any case gives true. Any other status, or an empty one, gives
            // false.
            if (!rowMap.get("STATUS").isEmpty() && rowMap.get("STATUS").compareToIgnoreCase("published") == 0) {
                generator.write("value", true);
            }
            else {
                generator.write("value", false);
            }
            generator.writeEnd().writeEnd().writeEnd();
        }
        // All activity rows are passed on and the filtering happens in the activity helper. The
        // caller closes attributes, data and the workflow object afterwards.
        generator.writeStartObject("activities").writeStartArray("group");
        for(int i = 0; i < workflowActivityData.size(); i++)
        {
            Map<String, String> activityRowMap = (Map<String, String>)workflowActivityData.get(i);
            GenerateWorkflowActivityJSONHelper(generator, workflowName, activityRowMap, activityActionData);
        }
        generator.writeEnd().writeEnd();
    }

    /**
     * Writes one activity object only when the row belongs to workflowName. Rows for other
     * workflows produce no output at all.
     */
    public static void GenerateWorkflowActivityJSONHelper(JsonGenerator generator, String workflowName, Map<String, String> activityRowMap, HashMap<Integer, Object> activityActionData)
    {
        if (activityRowMap.containsKey("WORKFLOW NAME") && activityRowMap.get("WORKFLOW NAME").compareToIgnoreCase(workflowName) == 0) {
            generator.writeStartObject();
            // A new random activityGuid is generated on each run, so the activity ids are not
            // stable across regenerations.
            generator.writeStartObject("activityGuid").writeStartArray("values").writeStartObject().write("value", UUID.randomUUID().toString()).writeEnd().writeEnd().writeEnd();
            if (activityRowMap.containsKey("ACTIVITY NAME")) {
                generator.writeStartObject("activityName").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("ACTIVITY NAME").isEmpty()) {
                    generator.write("value", activityRowMap.get("ACTIVITY NAME"));
                } else {
                    generator.write("value", "");
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("DISPLAY NAME")) {
                generator.writeStartObject("externalName").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("DISPLAY NAME").isEmpty()) {
                    generator.write("value", activityRowMap.get("DISPLAY NAME"));
                } else {
                    generator.write("value", activityRowMap.get("ACTIVITY NAME"));
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY SEQUENCE")) {
                generator.writeStartObject("sequence").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("ACTIVITY SEQUENCE").isEmpty()) {
                    // The sequence is written as a JSON string, not a number, and defaults to "1".
                    generator.write("value", activityRowMap.get("ACTIVITY SEQUENCE"));
                } else {
                    generator.write("value", "1");
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY ASSIGNMENT TYPE")) {
                generator.writeStartObject("assignmentType").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("ACTIVITY ASSIGNMENT TYPE").isEmpty()) {
                    generator.write("value", activityRowMap.get("ACTIVITY ASSIGNMENT TYPE"));
                } else {
                    generator.write("value", "Queue");
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY ALLOWED ROLES")) {
                generator.writeStartObject("allowedRoles").writeStartArray("values");
                // The separator is a literal "||", escaped because | is regex alternation.
                // "admin||editor" gives two roles. An empty cell splits to one empty element and
                // so yields a single "admin" role, and "a||||b" turns the middle empty element
                // into "admin".
                String[] splitRoleArr = activityRowMap.get("ACTIVITY ALLOWED ROLES").split("\\|\\|");
                List<String> allowedRoles = Arrays.asList(splitRoleArr);
                for (int index = 0; index < allowedRoles.size(); index++) {
                    generator.writeStartObject();
                    if (allowedRoles.get(index).isEmpty()) {
                        generator.write("value", "admin");
                    }
                    else {
                        generator.write("value", allowedRoles.get(index));
                    }
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY ALLOWED USERS") && activityRowMap.get("ACTIVITY ALLOWED USERS") != null) {
                generator.writeStartObject("allowedUsers").writeStartArray("values");
                // Uses the same "||" splitting as the roles, so trailing empty elements are
                // dropped by split.
                String[] splitUserArr = activityRowMap.get("ACTIVITY ALLOWED USERS").split("\\|\\|");
                List<String> allowedUsers = Arrays.asList(splitUserArr);
                for (int index = 0; index < allowedUsers.size(); index++) {
                    generator.writeStartObject();
                    if (allowedUsers.get(index) == "") {
                        generator.write("value", "");
                    }
                    else {
                        generator.write("value", allowedUsers.get(index));
                    }
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            // Each listed action name gets its own object, filled by every action row whose ACTION
            // NAME matches it, ignoring case. No match leaves an empty object, and two matching
            // rows write duplicate keys into the same object.
            if (activityRowMap.containsKey("ACTIVITY ACTIONS") && activityRowMap.get("ACTIVITY ACTIONS") != null) {
                generator.writeStartObject("actions").writeStartArray("group");
                String[] splitActionsArr = activityRowMap.get("ACTIVITY ACTIONS").split("\\|\\|");
                List<String> actions = Arrays.asList(splitActionsArr);

                for (int index = 0; index < actions.size(); index++) {
                    generator.writeStartObject();
                    for (int i = 0; i < activityActionData.size(); i++) {
                        Map<String, String> actionRowMap = (Map<String, String>) activityActionData.get(i);
                        GenerateActivityActionJSONHelper(generator, actions.get(index), actionRowMap);
                    }
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            generator.writeEnd();
        }
    }

    /**
     * Writes the action fields into the object the caller opened, and only when this row's ACTION
     * NAME equals actionName, ignoring case. Every action row needs a non-null ACTION NAME.
     */
    public static void GenerateActivityActionJSONHelper(JsonGenerator generator, String actionName,  Map<String, String> actionRowMap)
    {
        if(!actionRowMap.get("ACTION NAME").isEmpty()) {
            if (actionName.compareToIgnoreCase(actionRowMap.get("ACTION NAME")) == 0) {
                // The stored value is the row's spelling of the name, not the spelling used in the
                // activity's action list.
                generator.writeStartObject("actionName").writeStartArray("values").writeStartObject().write("value", actionRowMap.get("ACTION NAME")).writeEnd().writeEnd().writeEnd();
                if (actionRowMap.containsKey("DISPLAY NAME")) {
                    generator.writeStartObject("actionText").writeStartArray("values").writeStartObject();
                    if (!actionRowMap.get("DISPLAY NAME").isEmpty()) {
                        generator.write("value", actionRowMap.get("DISPLAY NAME"));
                    } else {
                        // The fallback text uses the name as listed on the activity.
                        generator.write("value", actionName);
                    }
                    generator.writeEnd().writeEnd().writeEnd();
                }
                if (actionRowMap.containsKey("ACTION ICON") && actionRowMap.get("ACTION ICON") != null) {
                    // The icon is copied verbatim, including when it is empty.
                    generator.writeStartObject("actionIcon").writeStartArray("values").writeStartObject().write("value", actionRowMap.get("ACTION ICON")).writeEnd().writeEnd().writeEnd();
                }
                if (actionRowMap.containsKey("COMMENTS MODE")) {
                    generator.writeStartObject("commentsMode").writeStartArray("values").writeStartObject();
                    if (!actionRowMap.get("COMMENTS MODE").isEmpty()) {
                        generator.write("value", actionRowMap.get("COMMENTS MODE"));
                    } else {
                        generator.write("value", "Optional");
                    }
                    generator.writeEnd().writeEnd().writeEnd();
                }
            }
        }
    }

    /**
     * Emits one workflowDefinition per workflow row, each embedding its matching activities and
     * their actions. A missing NAME makes the id "null_workflowDefinition" through string
     * concatenation.
     */
    public static void GenerateWorkflowDefinitionJSON(OutputStreamWriter writer, HashMap<Integer, Object> workflowData, HashMap<Integer, Object> workflowActivityData, HashMap<Integer, Object> activityActionData, DMDModels.Metainfo metainfo, HashMap globalVars)
    {
        JsonGenerator generator = Json.createGenerator(writer);
        if(DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject()
                    .writeStartObject("metaInfo")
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
        for(int i = 0; i < workflowData.size(); i++)
        {
            Map<String, String> rowMap = (Map<String, String>)workflowData.get(i);
            generator
                    .writeStartObject()
                    .write("id", rowMap.get("NAME") +"_workflowDefinition")
                    .write("name", rowMap.get("NAME"))
                    .write("type", "workflowDefinition")
                    .writeStartObject("data")
                    .writeStartObject("attributes");
            GenerateWorkflowDefinitionJSONHelper(generator, rowMap, workflowActivityData, activityActionData);
            // Closes attributes, data and the workflow object that the helper left open.
            generator.writeEnd().writeEnd().writeEnd();
        }
        generator.writeEnd().writeEnd().close();
    }
    /**
     * Maps a permission code to three boolean fields, ignoring case. null counts as "none", so
     * "RW" gives read and write true and delete false. Any other code, such as "w", writes none of
     * the three fields.
     */
    public static void GenerateAuthorizationModelJSONPermissionsHelper(JsonGenerator generator, String permissionSet)
    {
        if(permissionSet == null)
        {
            permissionSet = "none";
        }
        else
        {
            permissionSet = permissionSet.toLowerCase();
        }
        switch(permissionSet) {
            case "rwd":
                generator.write("readPermission", true).write("writePermission", true).write("deletePermission", true);
                break;
            case "rw":
                generator.write("readPermission", true).write("writePermission", true).write("deletePermission", false);
                break;
            case "r":
                generator.write("readPermission", true).write("writePermission", false).write("deletePermission", false);
                break;
            case "none":
                generator.write("readPermission", false).write("writePermission", false).write("deletePermission", false);
                break;
        }
    }
    /**
     * Emits authorization models for each domain and then each entity, with ids of the form name +
     * "_authorizationModel_" + key. For example, entity "item" and key "admin" give
     * "item_authorizationModel_admin".
     */
    public static void GenerateAuthorizationModelJSON(OutputStreamWriter writer, String key, DMDModels.AuthorizationModel value, DMDModels.Metainfo metainfo)
    {
        // Any failure is only printed. The caller gets no signal, the generator is left unclosed,
        // and the writer may hold partial JSON.
        try {
            JsonGenerator generator = Json.createGenerator(writer);
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject()
                        .writeStartObject("metaInfo")
                        .write("dataIndex", "entityModel")
                        .write("collectionName", "entityModels")
                        .write("responseObjectName", "response")
                        .writeEnd();
            }

            if (DMDModels.Metainfo.API == metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject()
                        .write("includeRequest", "false")
                        .write("clientId", randomUUIDString)
                        .writeStartObject("clientState")
                        .writeStartObject("entityModels")
                        .writeEnd()
                        .writeEnd();
            }
            generator.writeStartArray("entityModels");
            List<DMDModels.DomainAuthModel> domainAuthModels = value.domainList;
            for(int i = 0; i < domainAuthModels.size(); i++) {
                DMDModels.DomainAuthModel domainAuthModel = domainAuthModels.get(i);
                generator
                        .writeStartObject()
                        .write("id", domainAuthModel.domain + "_authorizationModel_" + key)
                        .write("name", domainAuthModel.domain + "_authorizationModel_" + key)
                        .write("type", "authorizationModel")
                        .writeStartObject("properties");
                // The base permissions sit directly in properties. Each category that follows is
                // an array holding a single permission object.
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.basePermission);
                //attributes
                generator.writeStartArray("attributesPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.attributesPermission);
                generator.writeEnd().writeEnd();
                //relationships
                generator.writeStartArray("relationshipsPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.relationshipsPermission);
                generator.writeEnd().writeEnd();
                //contexts
                generator.writeStartArray("contextsPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.contextsPermission);
                generator.writeEnd().writeEnd();
                //context attributes
                generator.writeStartArray("contextsAttributesPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.contextAttributesPermission);
                generator.writeEnd().writeEnd();
                //context relationship
                generator.writeStartArray("contextsRelationshipPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, domainAuthModel.contextRelationshipPermission);
                generator.writeEnd().writeEnd();

                // Closes properties and then the domain object. Domain models never carry a data
                // section.
                generator.writeEnd();
                generator.writeEnd();
            }

            List<DMDModels.EntityAuthModel> entityAuthModels = value.entityList;
            for(int i = 0; i < entityAuthModels.size(); i++) {
                DMDModels.EntityAuthModel entityAuthModel = entityAuthModels.get(i);
                generator
                        .writeStartObject()
                        .write("id", entityAuthModel.entity + "_authorizationModel_" + key)
                        .write("name", entityAuthModel.entity + "_authorizationModel_" + key)
                        .write("type", "authorizationModel")
                        .writeStartObject("properties");
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.basePermission);
                //attributes
                generator.writeStartArray("attributesPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.attributesPermission);
                generator.writeEnd().writeEnd();
                //relationships
                generator.writeStartArray("relationshipsPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.relationshipsPermission);
                generator.writeEnd().writeEnd();
                //contexts
                generator.writeStartArray("contextsPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.contextsPermission);
                generator.writeEnd().writeEnd();
                //context attributes
                generator.writeStartArray("contextsAttributesPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.contextAttributesPermission);
                generator.writeEnd().writeEnd();
                //context relationship
                generator.writeStartArray("contextsRelationshipPermission").writeStartObject();
                GenerateAuthorizationModelJSONPermissionsHelper(generator, entityAuthModel.contextRelationshipPermission);
                generator.writeEnd().writeEnd();

                // Only properties is closed here. The entity object stays open so the optional
                // data section can go inside it.
                generator.writeEnd();

                // earcAuthModelList must be non-null. When it is empty, the entity gets no data
                // section.
                if (entityAuthModel.earcAuthModelList.size() > 0) {
                    List<DMDModels.EARCAuthModel> earcAuthModels = entityAuthModel.earcAuthModelList;
                    generator.writeStartObject("data");
                    generator.writeStartObject("attributes");
                    for (int j = 0; j < earcAuthModels.size(); j++) {
                        DMDModels.EARCAuthModel earcAuthModel = earcAuthModels.get(j);
                        // Attributes are keyed by the formatted mapped name, so two entries that
                        // format to the same name write duplicate keys.
                        generator.writeStartObject(Utilities.formatName(earcAuthModel.mappedAttribute)).writeStartObject("properties");
                        // "yes" or "true" in any case grants the permission. null or any other
                        // text denies it.
                        if (earcAuthModel.readPermission != null && (earcAuthModel.readPermission.compareToIgnoreCase("yes") == 0 || earcAuthModel.readPermission.compareToIgnoreCase("true") == 0)) {
                            generator.write("readPermission", true);
                        } else {
                            generator.write("readPermission", false);
                        }
                        if (earcAuthModel.writePermission != null && (earcAuthModel.writePermission.compareToIgnoreCase("yes") == 0 || earcAuthModel.writePermission.compareToIgnoreCase("true") == 0)) {
                            generator.write("writePermission", true);
                        } else {
                            generator.write("writePermission", false);
                        }

                        // ownerPermission is taken from ownershipData.
                        if (earcAuthModel.ownershipData != null && (earcAuthModel.ownershipData.compareToIgnoreCase("yes") == 0 || earcAuthModel.ownershipData.compareToIgnoreCase("true") == 0)) {
                            generator.write("ownerPermission", true);
                        } else {
                            generator.write("ownerPermission", false);
                        }
                        // Closes properties and the per-attribute object. The next two calls close
                        // attributes and then data.
                        generator.writeEnd().writeEnd();
                    }
                    generator.writeEnd();
                    generator.writeEnd();
                }

                // Closes the entity object left open at line 402.
                generator.writeEnd();
            }
            generator.writeEnd().writeEnd().close();


        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

}
