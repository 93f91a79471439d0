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
 * Each generator writes one root object holding a header chosen by metainfo and a single array of
 * records, then closes the generator.
 */
class GenerateJSON {
    static void GenerateEntityJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars) {

        JsonGenerator generator = Json.createGenerator(writer);
        // One of the two branches must open the root object. The named array below needs an
        // enclosing object, so any other metainfo value makes writeStartArray throw.
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex","entityModel")
                    .write("collectionName","entityModels")
                    .write("responseObjectName","response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            // Each call generates a fresh random clientId, so two runs never produce identical
            // output.
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            generator.writeStartObject()
                    .write("includeRequest","false")
                    .write("clientId",randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
                    .writeEnd();
        }

        generator.writeStartArray("entityModels");

        // Rows are read by keys 0 to size-1. A gap in the keys yields a null row and a
        // NullPointerException.
        for(int x =0; x < data.size(); x++){
            Map<String,String> rowMap = (Map<String,String>) data.get(x);
            String internalName = "";
            String name = "";  String displayName = ""; String helptext = "";
            if (rowMap.containsKey("INTERNAL NAME")) {
                internalName = rowMap.get("INTERNAL NAME");
            } else {
                internalName = rowMap.get("NAME");
            }
            if (rowMap.containsKey("NAME")) {
                name = rowMap.get("NAME");
            }
            if (rowMap.containsKey("DISPLAY NAME")) {
                displayName = rowMap.get("DISPLAY NAME");
            }
            if (rowMap.containsKey("HELP TEXT")) {
                helptext = rowMap.get("HELP TEXT");
            }

            generator.writeStartObject();
            // globalVars must hold "domain", or toString throws.
            generator.write("id",Utilities.formatName(internalName) + "_entityType")
                    .write("name",Utilities.formatName(name))
                    .write("type", "entityType")
                    .write("domain",globalVars.get("domain").toString())
                    .writeStartObject("properties")
                    .write("externalName",displayName)
                    .write("description",helptext)
                    .writeEnd();
            generator.writeEnd();
        }
        // These close the entityModels array and then the root object opened by the metainfo
        // branch.
        generator.writeEnd();
        generator.writeEnd();
        generator.close();
    }

    /**
     * This writes the fields of one attribute row into the object the caller has open.
     * noProperties gates the standard fields and noCustomProperties gates eam's name-value pairs.
     * eam is always dereferenced, so it must be non-null.
     */
    public static void GenerateAttributeModelJSONHelper(JsonGenerator generator, Map<String,String> rowMap, DMDModels.EARCAttributeModel eam, boolean noProperties, boolean noCustomProperties, HashMap<String,String> nestedAttributes) {
        if (noProperties) {
            generator.write("externalName", rowMap.getOrDefault("DISPLAY NAME", ""))
                    .write("description", rowMap.getOrDefault("HELP TEXT", ""));
            // Attributes that use reference data are typed "string" whatever DATA TYPE holds.
            if (rowMap.containsKey("DATA TYPE") && rowMap.get("DATA TYPE") != null && rowMap.getOrDefault("USES REFERENCE DATA", "").trim().length() == 0) {
                generator.write("dataType", Utilities.formatName(rowMap.get("DATA TYPE")));
            } else {
                generator.write("dataType", "string");
            }

            // Nested children are found by lower-cased NAME and get nestedParent instead of
            // groupName. GROUP is written only for attributes that are not nested.
            if (rowMap.containsKey("NAME") && nestedAttributes.containsKey(rowMap.get("NAME").toLowerCase())) {
                generator.write("nestedParent", nestedAttributes.get(rowMap.get("NAME").toLowerCase()));
                // Only a trimmed "true", ignoring case, sets the flag.
                if (rowMap.containsKey("IS NESTED GROUP IDENTIFIER?") && rowMap.get("IS NESTED GROUP IDENTIFIER?").trim().compareToIgnoreCase("true") == 0) {
                    generator.write("isNestedGroupIdentifier", true);
                }
            } else if (rowMap.containsKey("GROUP")) {
                generator.write("groupName", rowMap.get("GROUP"));
            }

            // displaySequence is written as a JSON string, or "" when absent.
            generator.write("displayType", rowMap.getOrDefault("DISPLAY TYPE", "textbox"))
                    .write("displaySequence", rowMap.getOrDefault("DISPLAY SEQUENCE", ""));

            if (rowMap.containsKey("USES REFERENCE DATA") && rowMap.get("USES REFERENCE DATA").trim().length() > 0) {
                generator.write("isReferenceType", true);
                generator.writeStartArray("referenceEntityInfo")
                        .writeStartObject()
                        .write("refRelationshipName", "hasReferenceTo")
                        .write("refEntityType", Utilities.formatName(rowMap.get("USES REFERENCE DATA")))
                        .writeEnd().writeEnd();
                generator.write("thumbnail", rowMap.getOrDefault("REFERENCE DATA THUMBNAIL", "none"));

                if (rowMap.containsKey("REFERENCE DATA TITLE") && rowMap.get("REFERENCE DATA TITLE").trim().length() > 0) {

                    // split takes a regular expression, so the pipes are escaped to split on a
                    // literal "||". For example, "a||b" gives
                    // "{entity.attributes.a}-{entity.attributes.b}". split drops trailing empty
                    // parts, so "a||" gives just "{entity.attributes.a}".
                    List<String> titleAttributes = Arrays.asList(rowMap.get("REFERENCE DATA TITLE").split("\\|\\|"));
                    String title = "";
                    for (int index = 0; index < titleAttributes.size(); index++) {
                        if (titleAttributes.size() == 1 || titleAttributes.size() - 1 == index) {
                            title += "{entity.attributes." + titleAttributes.get(index) + "}";
                        } else {
                            title += "{entity.attributes." + titleAttributes.get(index) + "}-";
                        }
                    }
                    generator.write("listTitle", title);
                } else {
                    generator.write("listTitle", "{entity.name}");
                }

                if (rowMap.containsKey("REFERENCE DATA SUBTITLE") && rowMap.get("REFERENCE DATA SUBTITLE").trim().length() > 0) {
                    List<String> titleAttributes = Arrays.asList(rowMap.get("REFERENCE DATA SUBTITLE").split("\\|\\|"));
                    String subtitle = "";
                    for (int index = 0; index < titleAttributes.size(); index++) {
                        if (titleAttributes.size() == 1 || titleAttributes.size() - 1 == index) {
                            subtitle += "{entity.attributes." + titleAttributes.get(index) + "}";
                        } else {
                            subtitle += "{entity.attributes." + titleAttributes.get(index) + "}-";
                        }
                    }
                    generator.write("listSubTitle", subtitle);
                } else {
                    generator.write("listSubTitle", "");
                }
            }
        }
        // Pairs with an empty value are skipped. A null value throws.
        if (eam.nameValuePairs != null && noCustomProperties) {
            for (DMDModels.NameValuePair nvp : eam.nameValuePairs) {
                if (nvp.value.length() > 0) {
                    generator.write(Utilities.formatName(nvp.name), nvp.value);
                }
            }
        }
    }

    public static void GenerateAttributeModelJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap, HashMap globalVars, HashMap<String, String> nestedAttributes) {

        JsonGenerator generator = Json.createGenerator(writer);
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex","entityModel")
                    .write("collectionName","entityModels")
                    .write("responseObjectName","response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            generator.writeStartObject()
                    .write("includeRequest","false")
                    .write("clientId",randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
                    .writeEnd();
        }

        generator.writeStartArray("entityModels");

        for(int x =0; x < data.size(); x++) {
            Map<String,String> rowMap = (Map<String, String>) data.get(x);
            // Every row's NAME must be a key of attributeModelHashMap. A null model throws in the
            // helper when its name-value pairs are read.
            DMDModels.EARCAttributeModel eam = attributeModelHashMap.get(rowMap.get("NAME"));

            String internalName = "";
            if (rowMap.containsKey("INTERNAL NAME")) {
                internalName = rowMap.get("INTERNAL NAME");
            } else {
                internalName = rowMap.get("NAME");
            }

            // Rows whose formatted internal name is a key of nestedAttributes are nested children
            // and are skipped here.
            if (!nestedAttributes.containsKey(Utilities.formatName(internalName))) {
                generator.writeStartObject();
                generator.write("id",Utilities.formatName(internalName) + "_attributeModel")
                        .write("name",Utilities.formatName(internalName))
                        .write("type", "attributeModel")
                        .write("domain",globalVars.get("domain").toString())
                        .writeStartObject("properties");
                // This call writes eam's name-value pairs into the model's own properties. The
                // second call passes false, so the attribute's data properties carry only the
                // standard fields.
                GenerateAttributeModelJSONHelper(generator,rowMap,eam, true, true, nestedAttributes);
                generator.writeEnd()
                        .writeStartObject("data");

                // This key is the raw internal name, while id and name above use the formatted
                // one.
                generator.writeStartObject("attributes")
                        .writeStartObject(internalName)
                        .writeStartObject("properties");

                GenerateAttributeModelJSONHelper(generator,rowMap,eam, true, false, nestedAttributes);

                // These calls close properties, the attribute object and "attributes", leaving
                // "data" open for "relationships".
                generator.writeEnd().writeEnd().writeEnd();


                // The five closing calls end relTo, the list entry, listedUnder, relationships and
                // data. The model object is closed just after. The list id is the domain with
                // "domainattributemodels" appended, so domain "x" gives "xdomainattributemodels".
                generator.writeStartObject("relationships")
                        .writeStartArray("listedUnder")
                        .writeStartObject()
                        .write("id","")
                        .write("direction","both")
                        .write("relationshipType","aggregation")
                        .writeStartObject("relTo")
                        .write("id",globalVars.get("domain").toString() + "domainattributemodels")
                        .write("type","list")
                        .writeEnd().writeEnd().writeEnd().writeEnd().writeEnd();
                generator.writeEnd();
            }
        }
        generator.writeEnd();
        generator.writeEnd();
        generator.close();
    }

    public static void GenerateRelationshipModelJSON(OutputStreamWriter writer, DMDModels.Metainfo metainfo, HashMap<String, DMDModels.EARCRelationshipModel> relationshipModelHashMap, HashMap globalVars) {

        JsonGenerator generator = Json.createGenerator(writer);
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex","entityModel")
                    .write("collectionName","entityModels")
                    .write("responseObjectName","response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            generator.writeStartObject()
                    .write("includeRequest","false")
                    .write("clientId",randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
                    .writeEnd();
        }

        generator.writeStartArray("entityModels");

        // HashMap key order is unspecified, so the order of relationship models can differ between
        // runs.
        for (String key : relationshipModelHashMap.keySet()) {
            DMDModels.EARCRelationshipModel rowMap = relationshipModelHashMap.get(key);

            generator.writeStartObject();
            generator.write("id",Utilities.formatName(rowMap.mappedRelationship) + "_relationshipModel")
                    .write("name",Utilities.formatName(rowMap.mappedRelationship))
                    .write("type", "relationshipModel")
                    .write("domain",globalVars.get("domain").toString())
                    .writeStartObject("properties")
                    .write("externalName",rowMap.displayName);

            // The description is left out, not written empty, when the help text is null or empty.
            if (rowMap.helpText != null && rowMap.helpText.length() > 0) {
                generator.write("description",rowMap.helpText);
            }
            // The five closing calls end relTo, the list entry, listedUnder, relationships and
            // data. Line 273 then closes the model object.
            generator.writeEnd()
                    .writeStartObject("data")
                    .writeStartObject("relationships")
                    .writeStartArray("listedUnder")
                    .writeStartObject()
                    .write("id","")
                    .write("direction","both")
                    .write("relationshipType","aggregation")
                    .writeStartObject("relTo")
                    .write("id",globalVars.get("domain").toString() + "domainrelationshipmodels")
                    .write("type","list")
                    .writeEnd().writeEnd().writeEnd().writeEnd().writeEnd();

            generator.writeEnd();
        }
        generator.writeEnd();
        generator.writeEnd();
        generator.close();

    }

    public static void GenerateContextsJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars) {

        JsonGenerator generator = Json.createGenerator(writer);
        // Contexts are written as entity data into "entities", unlike the model outputs, which use
        // "entityModel" and "entityModels".
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex","entityData")
                    .write("collectionName","entities")
                    .write("responseObjectName","response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            generator.writeStartObject()
                    .write("includeRequest","false")
                    .write("clientId",randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
                    .writeEnd();
        }

        generator.writeStartArray("entities");

        for(int x =0; x < data.size(); x++) {
            Map<String,String> rowMap = (Map<String, String>) data.get(x);

            String internalName = "";
            String name = "";
            String type = "";
            String displayName = "";
            if (rowMap.containsKey("INTERNAL NAME")) {
                internalName = rowMap.get("INTERNAL NAME");
            } else {
                internalName = rowMap.get("NAME");
            }
            if (rowMap.containsKey("NAME")) {
                name = rowMap.get("NAME");
            }

            if (rowMap.containsKey("TYPE")) {
                type = rowMap.get("TYPE");
            }

            if (rowMap.containsKey("DISPLAY NAME")) {
                displayName = rowMap.get("DISPLAY NAME");
            }

            generator.writeStartObject();
            // Here the id is the raw NAME, not formatted. The display name fills both name and the
            // externalName attribute value.
            generator.write("id",name)
                    .write("name",displayName)
                    .write("type", Utilities.formatName(type))
                    .write("domain",globalVars.get("domain").toString())
                    .writeStartObject("data")
                    .writeStartObject("attributes")
                    .writeStartObject("externalName")
                    .writeStartArray("values")
                    .writeStartObject()
                    .write("value",displayName)
                    .writeEnd().writeEnd().writeEnd().writeEnd().writeEnd();
            generator.writeEnd();
        }

        generator.writeEnd();
        generator.writeEnd();
        generator.close();
    }

    public static void GenerateEARC_ManageModelJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam, HashMap<String, String> nestedAttributes, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap) {
        // This writes a named member, so the caller must have an object open.
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute));
        if (eam.action != null && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0) {
            generator.write("action:", "delete");
        }
        generator.writeStartObject("properties")
                .write("externalName", eam.displayName);

        if (eam.Group != null && eam.Group.length() > 0) {
            generator.write("groupName", eam.Group);
        }

        // Any value containing a "y" or "t", ignoring case, counts as set. So "Y", "yes", "T" and
        // "true" qualify, while "no" and "false" do not.
        if (eam.isEntityIdentifier != null && eam.isEntityIdentifier.length() > 0 && (eam.isEntityIdentifier.toLowerCase().indexOf("y") > -1 || eam.isEntityIdentifier.toLowerCase().indexOf("t") > -1)) {
            generator.write("isEntityIdentifier", true);
        }

        if (eam.isExternalName != null && eam.isExternalName.length() > 0 && (eam.isExternalName.toLowerCase().indexOf("y") > -1 || eam.isExternalName.toLowerCase().indexOf("t") > -1)) {
            generator.write("isExternalName", true);
        }

        // Any non-empty value other than "false" or "no", ignoring case, marks this attribute as
        // the identifier of its group.
        if (eam.isNestedGroupIdentifier != null && !eam.isNestedGroupIdentifier.isEmpty() && eam.isNestedGroupIdentifier.compareToIgnoreCase("false") != 0 && eam.isNestedGroupIdentifier.compareToIgnoreCase("no") != 0) {
            generator.write("isAttributeIdentifier", true);
        }

        // usesReferenceData is read here and below without a null check, so it must be non-null.
        // Attributes that use reference data are always typed "string".
        if (eam.dataType != null && eam.usesReferenceData.trim().length() == 0) {
            generator.write("dataType", Utilities.coalesce(new String[]{eam.dataType.toLowerCase(), "string"}));
        } else {
            generator.write("dataType", "string");
        }

        if (eam.usesReferenceData.trim().length() > 0) {
            generator.write("isReferenceType", true);
            generator.writeStartArray("referenceEntityInfo")
                    .writeStartObject()
                    .write("refRelationshipName", "hasReferenceTo")
                    .write("refEntityType", Utilities.formatName(eam.usesReferenceData))
                    .writeEnd().writeEnd();
        }

        // This closes only "properties". The attribute object stays open so a "group" array can
        // follow.
        generator.writeEnd();

        if (eam.dataType != null && eam.dataType.trim().compareToIgnoreCase("nested") == 0) {
            generator.writeStartArray("group");
            generator.writeStartObject();
            // a generated "Row No." identifier is added unless a child is marked as the group identifier
            boolean checkIdentifier = true;
            // Children are the entries whose parent value matches this attribute's mapped name,
            // ignoring case. Each child goes through a recursive call, so nesting can go deeper
            // than one level. Their order follows HashMap iteration and is not fixed.
            for (String nestedKey : nestedAttributes.keySet()) {
                String nestedParent = nestedAttributes.get(nestedKey);

                if (eam.mappedAttribute.compareToIgnoreCase(nestedParent) == 0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if (attributeModelHashMap.get(nestedKey) != null) {
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        // Only an exact "yes" or "true", ignoring case, stops the generated "Row
                        // No." identifier. A child with a null isNestedGroupIdentifier throws
                        // here.
                        if (nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("yes") == 0 || nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("true") == 0) {
                            checkIdentifier = false;
                        }
                        GenerateEARC_ManageModelJSONHelper(generator, nestedEam, nestedAttributes, attributeModelHashMap);
                    }
                }
            }

            // This is written after the loop, so the generated identifier always comes last in the
            // group object.
            if (checkIdentifier) {
                generator.writeStartObject("groupidentifier")
                        .write("externalName", "Row No.")
                        .write("groupName", eam.mappedAttribute)
                        .write("dataType", "integer")
                        .write("isAttributeIdentifier", true)
                        .writeEnd();
            }

            // These two calls close the single group object and then the "group" array. The final
            // call closes the object named after the mapped attribute.
            generator.writeEnd();
            generator.writeEnd();
        }

        generator.writeEnd();
    }
}
