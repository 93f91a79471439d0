package com.company;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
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
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.stream.JsonGenerator;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.company.DMDModels.EARCAttributeModel;
import com.company.DMDModels.EARCModel;
import com.company.DMDModels.EARCRelationshipModel;
import com.company.DMDModels.Metainfo;

/**
 * Has no fields; every method is static and keeps its state in its arguments and in the
 * JsonGenerator it creates or receives, so nothing carries over from one call to the next.
 */
class GenerateJSON {
    /**
     * Reads rows by index 0 to data.size()-1, so data must use consecutive Integer keys starting
     * at 0, each value being a Map from key to cell text. globalVars must hold "domain", whose
     * toString is copied into every entity. metainfo must be DataLoadTool or API, because only
     * those branches open the root object that the named entityModels array needs.
     */
    static void GenerateEntityJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars) {

        // The generator streams straight to the writer, so the JSON appears in exactly the order
        // of the calls below, and every writeStart must be matched by one writeEnd before close.
        JsonGenerator generator = Json.createGenerator(writer);
        // The DataLoadTool header opens the root object and adds metaInfo, whose collectionName
        // matches the entityModels array written after it; the root object stays open until the
        // second-to-last writeEnd.
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject().writeStartObject("metaInfo")
                    .write("dataIndex","entityModel")
                    .write("collectionName","entityModels")
                    .write("responseObjectName","response")
                    .writeEnd();
        }

        if (DMDModels.Metainfo.API == metainfo) {
            // A fresh random UUID is drawn on each call, so two runs over the same rows still
            // differ in clientId.
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            // This header also opens the root object. includeRequest is written as the string
            // "false", not as a JSON boolean, and clientState carries an empty referenceDataValues
            // object.
            generator.writeStartObject()
                    .write("includeRequest","false")
                    .write("clientId",randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
                    .writeEnd();
        }

        // A named array may only be started inside an object; that object is the root opened by
        // whichever header branch ran.
        generator.writeStartArray("entityModels");

        for(int x =0; x < data.size(); x++){
            Map<String,String> rowMap = (Map<String,String>) data.get(x);
            String internalName = "";
            String name = "";  String displayName = ""; String helptext = "";
            // INTERNAL NAME wins whenever the key exists, even if its cell is empty; NAME is used
            // only when the INTERNAL NAME key is missing altogether, and is null if NAME is
            // missing too.
            if (rowMap.containsKey("INTERNAL NAME")) {
                internalName = rowMap.get("INTERNAL NAME");
            } else {
                internalName = rowMap.get("NAME");
            }
            // The other three values default to the empty string when their key is absent, so
            // every entity gets all four members.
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
            // The id is the formatted internal name plus "_entityType", while name comes from
            // NAME, so the two can differ whenever an INTERNAL NAME key is given. The chain closes
            // properties itself.
            generator.write("id",Utilities.formatName(internalName) + "_entityType")
                    .write("name",Utilities.formatName(name))
                    .write("type", "entityType")
                    .write("domain",globalVars.get("domain").toString())
                    .writeStartObject("properties")
                    .write("externalName",displayName)
                    .write("description",helptext)
                    .writeEnd();
            // Closes the entity object opened at the top of this loop pass.
            generator.writeEnd();
        }
        // Closes entityModels; the next call closes the root object opened by the header.
        generator.writeEnd();
        generator.writeEnd();
        // Closing the generator flushes it and also closes the writer it was created on, so the
        // caller must not write to that writer afterwards.
        generator.close();
    }

    /**
     * Writes members into an object the caller has already opened and leaves that object open.
     * When noProperties is true it writes the standard properties built from rowMap; when
     * noCustomProperties is true it also copies eam's name/value pairs. eam must not be null,
     * because eam.nameValuePairs is read before noCustomProperties is tested.
     * GenerateAttributeModelJSON calls it twice per row, first with both flags true and then with
     * the second false.
     */
    public static void GenerateAttributeModelJSONHelper(JsonGenerator generator, Map<String,String> rowMap, DMDModels.EARCAttributeModel eam, boolean noProperties, boolean noCustomProperties, HashMap<String,String> nestedAttributes) {
        if (noProperties) {
            // getOrDefault supplies "" only when the key is missing; both members are written for
            // every row.
            generator.write("externalName", rowMap.getOrDefault("DISPLAY NAME", ""))
                    .write("description", rowMap.getOrDefault("HELP TEXT", ""));
            // A row that uses reference data is always typed "string", whatever DATA TYPE says.
            // DATA TYPE "Integer" with USES REFERENCE DATA "Country" gives "string", while the
            // same row with a blank reference cell gives the formatted "Integer".
            if (rowMap.containsKey("DATA TYPE") && rowMap.get("DATA TYPE") != null && rowMap.getOrDefault("USES REFERENCE DATA", "").trim().length() == 0) {
                generator.write("dataType", Utilities.formatName(rowMap.get("DATA TYPE")));
            } else {
                generator.write("dataType", "string");
            }

            // nestedAttributes is looked up with the lower-cased NAME, so its keys must be lower
            // case for a child to be found. A nested child gets nestedParent and never groupName,
            // since GROUP is consulted only in the else branch.
            if (rowMap.containsKey("NAME") && nestedAttributes.containsKey(rowMap.get("NAME").toLowerCase())) {
                generator.write("nestedParent", nestedAttributes.get(rowMap.get("NAME").toLowerCase()));
                // Only the word true, ignoring case and surrounding spaces, sets the flag here;
                // "yes" does not.
                if (rowMap.containsKey("IS NESTED GROUP IDENTIFIER?") && rowMap.get("IS NESTED GROUP IDENTIFIER?").trim().compareToIgnoreCase("true") == 0) {
                    generator.write("isNestedGroupIdentifier", true);
                }
            } else if (rowMap.containsKey("GROUP")) {
                generator.write("groupName", rowMap.get("GROUP"));
            }

            // Both members are written for every row: displayType defaults to "textbox", and
            // displaySequence is copied as text, "" when the key is absent.
            generator.write("displayType", rowMap.getOrDefault("DISPLAY TYPE", "textbox"))
                    .write("displaySequence", rowMap.getOrDefault("DISPLAY SEQUENCE", ""));

            // A cell of only spaces counts as no reference, the same trim test that chose "string"
            // for dataType above.
            if (rowMap.containsKey("USES REFERENCE DATA") && rowMap.get("USES REFERENCE DATA").trim().length() > 0) {
                generator.write("isReferenceType", true);
                // The array holds exactly one object, which ties the attribute to its formatted
                // reference entity type through the fixed relationship name "hasReferenceTo".
                generator.writeStartArray("referenceEntityInfo")
                        .writeStartObject()
                        .write("refRelationshipName", "hasReferenceTo")
                        .write("refEntityType", Utilities.formatName(rowMap.get("USES REFERENCE DATA")))
                        .writeEnd().writeEnd();
                // thumbnail falls back to "none" only when the key is absent; a present empty cell
                // is written as "".
                generator.write("thumbnail", rowMap.getOrDefault("REFERENCE DATA THUMBNAIL", "none"));

                if (rowMap.containsKey("REFERENCE DATA TITLE") && rowMap.get("REFERENCE DATA TITLE").trim().length() > 0) {

                    // The cell lists attribute names separated by "||", and each becomes an
                    // {entity.attributes.X} placeholder joined by "-". For "code||label" the loop
                    // builds "{entity.attributes.code}-{entity.attributes.label}"; for "code" it
                    // builds "{entity.attributes.code}".
                    List<String> titleAttributes = Arrays.asList(rowMap.get("REFERENCE DATA TITLE").split("\\|\\|"));
                    String title = "";
                    for (int index = 0; index < titleAttributes.size(); index++) {
                        // The last item, which in a one-item list is also the first, gets no
                        // trailing dash.
                        if (titleAttributes.size() == 1 || titleAttributes.size() - 1 == index) {
                            title += "{entity.attributes." + titleAttributes.get(index) + "}";
                        } else {
                            title += "{entity.attributes." + titleAttributes.get(index) + "}-";
                        }
                    }
                    generator.write("listTitle", title);
                } else {
                    // With no title cell, the list shows the referenced entity's name.
                    generator.write("listTitle", "{entity.name}");
                }

                if (rowMap.containsKey("REFERENCE DATA SUBTITLE") && rowMap.get("REFERENCE DATA SUBTITLE").trim().length() > 0) {
                    // The subtitle is built the same way: "a||b" becomes
                    // "{entity.attributes.a}-{entity.attributes.b}". Without a subtitle cell an
                    // empty subtitle is written, so listSubTitle is present on every reference
                    // attribute.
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
        // Custom pairs are copied after the standard members, with their names formatted. Pairs
        // with an empty value are dropped, and each value must be non-null because its length is
        // read.
        if (eam.nameValuePairs != null && noCustomProperties) {
            for (DMDModels.NameValuePair nvp : eam.nameValuePairs) {
                // A pair whose formatted name matches a standard member writes that key a second
                // time into the same object.
                if (nvp.value.length() > 0) {
                    generator.write(Utilities.formatName(nvp.name), nvp.value);
                }
            }
        }
    }

    /**
     * Writes one attributeModel per row, leaving out rows that are nested children. Each model
     * carries properties, a data.attributes entry holding the same properties without custom
     * pairs, and a listedUnder relationship. eam is looked up by the raw NAME cell and passed to
     * the helper, so attributeModelHashMap must hold every written row's NAME.
     */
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

        // Rows are read by consecutive index from 0, as in GenerateEntityJSON.
        for(int x =0; x < data.size(); x++) {
            Map<String,String> rowMap = (Map<String, String>) data.get(x);
            // The lookup key is NAME as written, not the internal name; INTERNAL NAME only shapes
            // the ids and keys below.
            DMDModels.EARCAttributeModel eam = attributeModelHashMap.get(rowMap.get("NAME"));

            String internalName = "";
            if (rowMap.containsKey("INTERNAL NAME")) {
                internalName = rowMap.get("INTERNAL NAME");
            } else {
                internalName = rowMap.get("NAME");
            }

            // Rows whose formatted internal name is a key of nestedAttributes are left out of this
            // document. Here the key is compared after formatName, whereas the helper looks the
            // row up with the lower-cased NAME.
            if (!nestedAttributes.containsKey(Utilities.formatName(internalName))) {
                generator.writeStartObject();
                // Both id and name come from the formatted internal name, with "_attributeModel"
                // added to the id only.
                generator.write("id",Utilities.formatName(internalName) + "_attributeModel")
                        .write("name",Utilities.formatName(internalName))
                        .write("type", "attributeModel")
                        .write("domain",globalVars.get("domain").toString())
                        .writeStartObject("properties");
                // First pass: the standard properties plus the custom name/value pairs from eam.
                GenerateAttributeModelJSONHelper(generator,rowMap,eam, true, true, nestedAttributes);
                // Closes properties and opens data, which holds the attributes and relationships
                // sections.
                generator.writeEnd()
                        .writeStartObject("data");

                // The inner object is keyed by the unformatted internal name, unlike the id and
                // name above.
                generator.writeStartObject("attributes")
                        .writeStartObject(internalName)
                        .writeStartObject("properties");

                // Second pass: the same standard properties again, this time without the custom
                // pairs.
                GenerateAttributeModelJSONHelper(generator,rowMap,eam, true, false, nestedAttributes);

                // Closes properties, the internal-name object and attributes, and leaves data open
                // for relationships.
                generator.writeEnd().writeEnd().writeEnd();


                // Every attribute model is listed under one list per domain: domain "abc" gives
                // relTo id "abcdomainattributemodels". The link's own id is empty. The five
                // writeEnd calls close relTo, the link object, listedUnder, relationships and
                // data.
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
                // Closes the attributeModel object.
                generator.writeEnd();
            }
        }
        generator.writeEnd();
        generator.writeEnd();
        generator.close();
    }

    /**
     * Writes one relationshipModel per map value, in HashMap iteration order rather than insertion
     * order. The map key is used only for the lookup; id and name come from mappedRelationship, so
     * two values with the same mappedRelationship produce two objects with the same id.
     */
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

        for (String key : relationshipModelHashMap.keySet()) {
            // Despite its name, this holds a relationship model object, not a row map.
            DMDModels.EARCRelationshipModel rowMap = relationshipModelHashMap.get(key);

            generator.writeStartObject();
            // displayName is written as held, with no formatting and no default.
            generator.write("id",Utilities.formatName(rowMap.mappedRelationship) + "_relationshipModel")
                    .write("name",Utilities.formatName(rowMap.mappedRelationship))
                    .write("type", "relationshipModel")
                    .write("domain",globalVars.get("domain").toString())
                    .writeStartObject("properties")
                    .write("externalName",rowMap.displayName);

            // Unlike GenerateEntityJSON, which writes an empty description, this method leaves
            // description out when there is no help text.
            if (rowMap.helpText != null && rowMap.helpText.length() > 0) {
                generator.write("description",rowMap.helpText);
            }
            // The five closing calls end relTo, the list entry, listedUnder, relationships and
            // data. The writeEnd after them then closes the model object.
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

    /**
     * Writes one entity per context row into an "entities" array, and the DataLoadTool header
     * names entityData and entities to match. The id is the raw NAME cell, not formatted. The name
     * is the DISPLAY NAME, which is also stored as the single value of the externalName attribute.
     */
    public static void GenerateContextsJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars) {

        JsonGenerator generator = Json.createGenerator(writer);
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

        // Rows are read by consecutive index from 0.
        for(int x =0; x < data.size(); x++) {
            Map<String,String> rowMap = (Map<String, String>) data.get(x);

            String name = "";
            String type = "";
            String displayName = "";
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
            // A missing NAME, TYPE or DISPLAY NAME key leaves "" in its place. The chain closes
            // the value object, values, externalName, attributes and data; the entity object is
            // closed next.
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

    /**
     * Writes one attribute object, keyed by the formatted mappedAttribute, into an object the
     * caller has open, either an entity's attributes or a parent's group element. It holds an
     * optional action member, a properties object and, for a nested type, a group array holding
     * the children, which it writes by calling itself. Each call closes every level it opens, so
     * callers can loop over it.
     */
    public static void GenerateEARC_ManageModelJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam, HashMap<String, String> nestedAttributes, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap) {
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute));
        // The blank test works on the trimmed value but the comparison does not, so only a value
        // that is exactly delete, in any case, marks the attribute deleted; " delete " does not.
        if (eam.action != null && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0) {
            generator.write("action", "delete");
        }
        generator.writeStartObject("properties")
                .write("externalName", eam.displayName);

        // groupName appears only for a non-empty Group, whereas externalName is written for every
        // attribute.
        if (eam.Group != null && eam.Group.length() > 0) {
            generator.write("groupName", eam.Group);
        }

        // A flag counts as set when its lower-cased value contains a y or a t anywhere. "Yes", "Y"
        // and "TRUE" set it, while "No" and "false" have neither letter and leave the member out.
        if (eam.isEntityIdentifier != null && eam.isEntityIdentifier.length() > 0 && (eam.isEntityIdentifier.toLowerCase().indexOf("y") > -1 || eam.isEntityIdentifier.toLowerCase().indexOf("t") > -1)) {
            generator.write("isEntityIdentifier", true);
        }

        if (eam.isExternalName != null && eam.isExternalName.length() > 0 && (eam.isExternalName.toLowerCase().indexOf("y") > -1 || eam.isExternalName.toLowerCase().indexOf("t") > -1)) {
            generator.write("isExternalName", true);
        }

        // This flag follows a different rule. Any non-empty value other than false or no, in any
        // case, sets isAttributeIdentifier, so "yes", "Y" and "x" all do.
        if (eam.isNestedGroupIdentifier != null && !eam.isNestedGroupIdentifier.isEmpty() && eam.isNestedGroupIdentifier.compareToIgnoreCase("false") != 0 && eam.isNestedGroupIdentifier.compareToIgnoreCase("no") != 0) {
            generator.write("isAttributeIdentifier", true);
        }

        // usesReferenceData must not be null, since it is trimmed without a check. Reference
        // attributes are typed "string"; others use the lower-cased dataType passed to
        // Utilities.coalesce with "string" as the second choice.
        if (eam.dataType != null && eam.usesReferenceData.trim().length() == 0) {
            generator.write("dataType", Utilities.coalesce(new String[]{eam.dataType.toLowerCase(), "string"}));
        } else {
            generator.write("dataType", "string");
        }

        // A reference attribute links to its formatted reference entity type through
        // "hasReferenceTo", in a one-element array.
        if (eam.usesReferenceData.trim().length() > 0) {
            generator.write("isReferenceType", true);
            generator.writeStartArray("referenceEntityInfo")
                    .writeStartObject()
                    .write("refRelationshipName", "hasReferenceTo")
                    .write("refEntityType", Utilities.formatName(eam.usesReferenceData))
                    .writeEnd().writeEnd();
        }

        // Closes properties. The group array, if any, is written next as its sibling inside the
        // attribute object.
        generator.writeEnd();

        // Only a data type of nested, ignoring case and surrounding spaces, gets a group.
        if (eam.dataType != null && eam.dataType.trim().compareToIgnoreCase("nested") == 0) {
            // The group array holds one object whose members are the child attributes, each keyed
            // by its own formatted name.
            generator.writeStartArray("group");
            generator.writeStartObject();
            // a generated "Row No." identifier is added unless a child is marked as the group identifier
            boolean checkIdentifier = true;
            // Children are found by scanning every entry of nestedAttributes for a parent equal to
            // this attribute's mappedAttribute, ignoring case, so child order follows HashMap
            // iteration. The child key must also be a key of attributeModelHashMap with a non-null
            // value, or the child is skipped.
            for (String nestedKey : nestedAttributes.keySet()) {
                String nestedParent = nestedAttributes.get(nestedKey);

                if (eam.mappedAttribute.compareToIgnoreCase(nestedParent) == 0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if (attributeModelHashMap.get(nestedKey) != null) {
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        // The child's isNestedGroupIdentifier must be non-null. Only yes or true,
                        // ignoring case, suppress the generated identifier, which is a narrower
                        // test than the one that writes isAttributeIdentifier. A child marked "Y"
                        // therefore gets the flag, yet a Row No. identifier is still added.
                        if (nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("yes") == 0 || nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("true") == 0) {
                            checkIdentifier = false;
                        }
                        // The recursion has no depth limit, so the child-to-parent links must form
                        // a tree; a child whose own type is nested gets its own group.
                        GenerateEARC_ManageModelJSONHelper(generator, nestedEam, nestedAttributes, attributeModelHashMap);
                    }
                }
            }

            // The generated member is keyed groupidentifier, typed integer, grouped under the
            // parent's unformatted mappedAttribute and flagged as the attribute identifier.
            if (checkIdentifier) {
                generator.writeStartObject("groupidentifier")
                        .write("externalName", "Row No.")
                        .write("groupName", eam.mappedAttribute)
                        .write("dataType", "integer")
                        .write("isAttributeIdentifier", true)
                        .writeEnd();
            }

            // Closes the group object, then the group array.
            generator.writeEnd();
            generator.writeEnd();
        }

        // Closes the attribute object opened at the top, leaving the caller's object as it was.
        generator.writeEnd();
    }

    /**
     * Writes one attribute's validation rules, keyed by its formatted mappedAttribute and nested
     * the same way as GenerateEARC_ManageModelJSONHelper. Number parses and dependency splits can
     * throw; both callers catch the exception, and the document then stays unfinished.
     */
    public static void GenerateEARC_ValidationModelJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute));
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action", "delete");
        }
        generator.writeStartObject("properties");
        if(eam.precision!=null && eam.precision.length()>0){
            // precision is parsed as a double and truncated toward zero, so "2" and "2.9" both
            // give 2 and "-1.5" gives -1. A non-numeric value throws NumberFormatException.
            generator.write("precision",(int)Double.parseDouble(eam.precision));
        }
        if(eam.rangeToInclusive!=null && eam.rangeToInclusive.length()>0){
            // Boolean.parseBoolean returns true only for the word true in any case, so "yes" or
            // "Y" are written as false here.
            generator.write("rangeToInclusive",Boolean.parseBoolean(eam.rangeToInclusive));
        }
        if(eam.rangeFromInclusive!=null && eam.rangeFromInclusive.length()>0){
            generator.write("rangeFromInclusive",Boolean.parseBoolean(eam.rangeFromInclusive));
        }

        if(eam.rangeTo!=null && eam.rangeTo.length()>0){
            // Range ends are truncated like precision, so "10.75" becomes 10. Each bound is
            // written on its own, so one may appear without the other.
            generator.write("rangeTo",(int)Double.parseDouble(eam.rangeTo));
        }
        if(eam.rangeFrom!=null && eam.rangeFrom.length()>0){
            generator.write("rangeFrom",(int)Double.parseDouble(eam.rangeFrom));
        }
        // isCollection follows the y-or-t rule and is omitted otherwise, whereas required below is
        // always written, false by default.
        if(eam.isMultiValued!=null && eam.isMultiValued.length()>0 && (eam.isMultiValued.toLowerCase().indexOf("y") > -1 || eam.isMultiValued.toLowerCase().indexOf("t") > -1)){
            generator.write("isCollection",true);
        }
        if(eam.isMandatory!=null && eam.isMandatory.length()>0 && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1)){
            generator.write("required",true);
        }
        else{
            generator.write("required",false);
        }

        // dependencyInfoOpen records whether the dependencyInfo array was opened, so the writeEnd
        // after the three entries closes it only then. This test must stay equal to the OR of the
        // three checks below, or the array is left open or closed twice. && binds tighter than ||,
        // so each pair is one check.
        int dependencyInfoOpen = 0;
        if(eam.dependencyInfo1!=null && eam.dependencyInfo1.length()>0 ||
            eam.dependencyInfo2!=null && eam.dependencyInfo2.length()>0 ||
            eam.dependencyInfo3!=null && eam.dependencyInfo3.length()>0){
            dependencyInfoOpen = 1;
            generator.writeStartArray("dependencyInfo");
        }

        if(eam.dependencyInfo1!=null && eam.dependencyInfo1.length()>0){
            // Each entry reads dependentOn||dependencyRelationship with an optional third part. An
            // entry with only one part has no index 1 and throws IndexOutOfBoundsException. For
            // "sku||isParentOf||yes" this writes dependentOn "sku", dependencyRelationship
            // "isParentOf" and excludeSelfContext true.
            List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo1.split("\\|\\|"));
            generator.writeStartObject().write("dependentOn",dependencyInfo.get(0)).write("dependencyRelationship",dependencyInfo.get(1)) ;
            //If context is set
            if(dependencyInfo.size()==3){
                String excludeSelfContext = dependencyInfo.get(2);
                // excludeSelfContext is written only when there are exactly three parts.
                // String.split drops trailing empty parts, so "a||b||" has two parts and gets no
                // flag, and a fourth part also leaves it out.
                if(!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true")==0 )){
                    generator.write("excludeSelfContext",true);
                }
                else{
                    generator.write("excludeSelfContext",false);
                }
            }
            generator.writeEnd();
        }
        // The second dependency is handled the same way as the first; entries keep the order 1, 2,
        // 3 in the array.
        if(eam.dependencyInfo2!=null && eam.dependencyInfo2.length()>0){
            List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo2.split("\\|\\|"));
            generator.writeStartObject().write("dependentOn",dependencyInfo.get(0)).write("dependencyRelationship",dependencyInfo.get(1)) ;
            //If context is set
            if(dependencyInfo.size()==3){
                String excludeSelfContext = dependencyInfo.get(2);
                if(!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true")==0 )){
                    generator.write("excludeSelfContext",true);
                }
                else{
                    generator.write("excludeSelfContext",false);
                }
            }
            generator.writeEnd();        }
        // The third dependency uses the same format and rules.
        if(eam.dependencyInfo3!=null && eam.dependencyInfo3.length()>0){
            List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo3.split("\\|\\|"));
            generator.writeStartObject().write("dependentOn",dependencyInfo.get(0)).write("dependencyRelationship",dependencyInfo.get(1)) ;
            if(dependencyInfo.size()==3){
                String excludeSelfContext = dependencyInfo.get(2);
                if(!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true")==0 )){
                    generator.write("excludeSelfContext",true);
                }
                else{
                    generator.write("excludeSelfContext",false);
                }
            }
            generator.writeEnd();        }

        // Closes dependencyInfo only if the earlier check opened it.
        if(dependencyInfoOpen==1){
            generator.writeEnd();
        }

        // Closes "properties"; "group" is written as its sibling inside the attribute object,
        // which the last writeEnd of this method closes.
        generator.writeEnd();
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
            // Set to false when a child declares itself the group identifier; otherwise a required
            // groupidentifier is added after the children.
            boolean checkIdentifier = true;
            for(String nestedKey : nestedAttributes.keySet()){
                String nestedParent = nestedAttributes.get(nestedKey);
                if(eam.mappedAttribute.compareToIgnoreCase(nestedParent)==0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if(attributeModelHashMap.get(nestedKey) != null){
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        // The same yes/true test as in the manage helper; the child's field must
                        // be non-null.
                        if(nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("yes")==0 || nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("true")==0){
                            checkIdentifier= false;
                        }
                        // The recursion writes the child's rules inside the group object, with no
                        // depth limit.
                        GenerateEARC_ValidationModelJSONHelper(generator, nestedEam,nestedAttributes,attributeModelHashMap);
                    }
                }
            }
            if(checkIdentifier){
                // The generated identifier carries only required true here; its label and type are
                // written by the manage model.
                generator.writeStartObject("groupidentifier").write("required",true).writeEnd();
            }

            // Closes the group object and the group array.
            generator.writeEnd();generator.writeEnd();
        }
        generator.writeEnd();
    }

    /**
     * Writes one attribute's display settings, keyed by its formatted mappedAttribute. Unlike the
     * manage and validation helpers, the action member goes inside properties, because properties
     * is opened in the same chain as the attribute object.
     */
    public static void GenerateEARC_DisplayJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action", "delete");
        }
        // displayType is lower-cased here; an empty or null value becomes textbox.
        if(eam.displayType!=null && eam.displayType.length()>0){
            generator.write("displayType",eam.displayType.toLowerCase());
        }
        else{                //regular textbox
            generator.write("displayType","textbox");
        }
        // displaySequence is written whenever it is non-null, even when it is empty.
        if(eam.displaySequence!=null){
            generator.write("displaySequence",eam.displaySequence);
        }
        //Support for Single refernce dtype Field
        if(eam.usesReferenceData.length()>0){
            // usesReferenceData must be non-null. This reference block carries only the thumbnail
            // and list labels; the referenced type itself is written by the manage helper.
            generator.writeStartArray("referenceEntityInfo").writeStartObject();

            if(eam.referenceDataThumbNail!=null && eam.referenceDataThumbNail.length()>0){
                generator.write("thumbnail", eam.referenceDataThumbNail);
            }else{
                generator.write("thumbnail", "none");
            }
            if(eam.referenceDataTitle!=null && eam.referenceDataTitle.length()>0){
                //check if attribute name and sequence numbers are passed into the Reference TITLE
                List<String> titleAttributes = Arrays.asList(eam.referenceDataTitle.split("\\|\\|"));
                String title = "";
                // The same joining as in GenerateAttributeModelJSONHelper: "code||label" becomes
                // "{entity.attributes.code}-{entity.attributes.label}".
                for(int index = 0;index<titleAttributes.size();index++) {
                    if (titleAttributes.size()==1 || titleAttributes.size()-1==index)
                    {
                        title = title + "{entity.attributes." + titleAttributes.get(index) + "}";
                    } else {
                        title = title + "{entity.attributes." + titleAttributes.get(index) + "}-";
                    }
                }
                generator.write("listTitle", title);
            }else{
                generator.write("listTitle", "{entity.name}");
            }
            if(eam.referenceDataSubTitle!=null && eam.referenceDataSubTitle.length()>0){
                //check if attribute name and sequence numbers are passed into the Reference Subtitle
                List<String> titleAttributes = Arrays.asList(eam.referenceDataSubTitle.split("\\|\\|"));
                String subtitle = "";
                // Subtitles follow the same rule; without a subtitle, listSubTitle is written as
                // an empty string.
                for(int index = 0;index<titleAttributes.size();index++) {
                    if (titleAttributes.size()==1 || titleAttributes.size()-1==index)
                    {
                        subtitle = subtitle + "{entity.attributes." + titleAttributes.get(index) + "}";
                    } else {
                        subtitle = subtitle + "{entity.attributes." + titleAttributes.get(index) + "}-";
                    }
                }
                generator.write("listSubTitle", subtitle);
            }else{
                generator.write("listSubTitle", "");
            }

            // Closes the reference object and the referenceEntityInfo array.
            generator.writeEnd().writeEnd();

        }
        // Closes properties; the group array below is its sibling.
        generator.writeEnd();
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
            // Children are found as in the manage helper, and a child that declares itself the
            // group identifier suppresses the generated one.
            boolean checkIdentifier = true;
            for(String nestedKey : nestedAttributes.keySet()){
                String nestedParent = nestedAttributes.get(nestedKey);
                if(eam.mappedAttribute.compareToIgnoreCase(nestedParent)==0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if(attributeModelHashMap.get(nestedKey) != null){
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        if(nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("yes")==0 || nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("true")==0){
                            checkIdentifier= false;
                        }
                        GenerateEARC_DisplayJSONHelper(generator, nestedEam,nestedAttributes,attributeModelHashMap);
                    }
                }
            }
            if(checkIdentifier){
                // The generated identifier is shown as a textbox, with display sequence "0"
                // written as a string.
                generator.writeStartObject("groupidentifier").write("displayType","textbox").write("displaySequence","0").writeEnd();
            }
            generator.writeEnd();generator.writeEnd();
        }
        generator.writeEnd();
    }

    /**
     * Writes the default values for one attribute and, for a nested attribute, for every child,
     * keyed by the formatted mappedAttribute. Children are written whether or not they have a
     * default, and no group identifier is generated.
     */
    public static void GenerateEARC_DefaultValueJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action", "delete");
        }
        // A value containing "||" becomes an array, and any other value a single string under the
        // same key. "S||M||L" gives ["S","M","L"] and "M" gives "M", so readers must accept both
        // shapes. A null or empty value writes no defaultValues member.
        if(eam.defaultValue!=null && eam.defaultValue.length()>0 && eam.defaultValue.contains("||")){
            String[] defaultValues = eam.defaultValue.split("\\|\\|");
            generator.writeStartArray("defaultValues");
            for(int index = 0;index<defaultValues.length;index++) {
                // Inside an array, write takes a bare value with no name.
                generator.write(defaultValues[index]);
            }
            generator.writeEnd();
        }
        else if (eam.defaultValue!=null && eam.defaultValue.length()>0){
            generator.write("defaultValues", eam.defaultValue);
        }
        // Closes properties before the optional group, which is its sibling.
        generator.writeEnd();

        //nested case
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
            // Children are matched as in the other helpers, by parent name ignoring case and by a
            // child key present in attributeModelHashMap with a non-null value.
            for(String nestedKey : nestedAttributes.keySet()){
                String nestedParent = nestedAttributes.get(nestedKey);
                if(eam.mappedAttribute.compareToIgnoreCase(nestedParent)==0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if(attributeModelHashMap.get(nestedKey) != null){
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        GenerateEARC_DefaultValueJSONHelper(generator, nestedEam,nestedAttributes,attributeModelHashMap);
                    }
                }
            }
            generator.writeEnd();generator.writeEnd();
        }
        generator.writeEnd();
    }

    /**
     * Writes one entityManageModel for each EARCModel whose formatted Entity is not blank.
     * Attribute properties come from GenerateEARC_ManageModelJSONHelper. Relationships follow with
     * their related entity type and the attributes that EARCrelationshipAttributeMap lists for
     * them. Every value of both maps is cast, so a value of another type ends in the catch. On any
     * exception the generator is not closed and the writer keeps whatever was already written.
     */
    public static void GenerateEARC_ManageModelJSON(OutputStreamWriter outputStreamWriter, HashMap<String,Object> EARCmap,HashMap<String,Object> EARCrelationshipAttributeMap,DMDModels.Metainfo metainfo,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        try {
            JsonGenerator generator = Json.createGenerator(outputStreamWriter);
            if(DMDModels.Metainfo.DataLoadTool==metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex","entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if(DMDModels.Metainfo.API==metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject().write("includeRequest", "false").write("clientId",randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");

            // HashMap iteration means entities come out in no fixed order, unlike the row-ordered
            // generators above.
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.EARCModel value = (DMDModels.EARCModel) entry.getValue();

                // The skip tests the length of the formatted Entity, whereas the validation,
                // display and default generators test the raw value with isEmpty.
                if(Utilities.formatName(value.Entity).length()>0){
                    // The id uses EARCName when coalesce picks it and Entity otherwise, plus
                    // "_entityManageModel". The name is always the formatted Entity, and the
                    // domain is fixed to "generic".
                    generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName,value.Entity}))+"_entityManageModel").write("name", Utilities.formatName(value.Entity)).write("type", "entityManageModel").write("domain", "generic").writeStartObject("data");
                    // attributes is written only for a non-empty list, and inside it, attributes
                    // whose formatted mappedAttribute is empty are skipped.
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object obj : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                            if (Utilities.formatName(eam.mappedAttribute).length()>0) {
                                GenerateEARC_ManageModelJSONHelper(generator,eam,nestedAttributes,attributeModelHashMap);
                            }
                        }
                        generator.writeEnd();
                    }
                    //loop through relationship attributes to store mapping

                    //Logic for processing multiple relationships - using List to make sure a relationship is not processed more than once
                    List<String> processedRelationship = new ArrayList<String>();
                    // relationships is opened whenever the list is non-empty, so it can end up
                    // empty if every entry is a duplicate or unnamed.
                    if (value.relationshipTypeList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object obj : value.relationshipTypeList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) obj;

                            // The duplicate test runs first; ArrayList.contains accepts null, so
                            // an unnamed entry reaches the null check and is skipped. The test is
                            // case-sensitive, so "owns" and "Owns" are both written, and each
                            // picks up the same relationship attributes because the match below
                            // ignores case.
                            if(!processedRelationship.contains(emr.mappedRelationship) && emr.mappedRelationship!=null && emr.mappedRelationship.length()>0) {
                                processedRelationship.add(emr.mappedRelationship);
                                //write relationships in the JSON
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").write("externalName", emr.displayName).write("relationshipType", Utilities.formatName(Utilities.coalesce(new String[]{emr.relationshipType, "Association"}))).writeStartArray("relatedEntityInfo").writeStartObject().write("relEntityType", Utilities.formatName(emr.to)).writeEnd();
                                // Closes the relatedEntityInfo array; the chain above already
                                // closed its single object.
                                generator.writeEnd();
                                //Close properties
                                generator.writeEnd();
                                //Related attributes
                                generator.writeStartObject("attributes");
                                // The whole relationship-attribute map is scanned again for every
                                // relationship that is written.
                                for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) {
                                    DMDModels.EARCRelationshipModel relValue = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    // Both names are trimmed and lowered before they are
                                    // compared. relValue.mappedRelationship must be non-null.
                                    if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship.trim().toLowerCase())) {
                                        //we have an attribute within a relationship such as  qAl_dataArtifactInstance
                                        for (Object attrobj : relValue.attributeList.toArray()) {
                                            // Relationship attributes do not get the nested,
                                            // isExternalName or isNestedGroupIdentifier handling
                                            // of entity attributes. They only get action,
                                            // externalName, groupName, isEntityIdentifier,
                                            // dataType and the reference link.
                                            DMDModels.EARCAttributeModel relEam = (DMDModels.EARCAttributeModel) attrobj;
                                            if(relEam.mappedAttribute!=null && Utilities.formatName(relEam.mappedAttribute).length()>0){
                                                generator.writeStartObject(Utilities.formatName(relEam.mappedAttribute));
                                                // The same exact-word delete test as for entity
                                                // attributes.
                                                if(relEam.action != null && relEam.action.trim().length()>0 && relEam.action.compareToIgnoreCase("delete")==0){
                                                    generator.write("action", "delete");
                                                }
                                                generator.writeStartObject("properties").write("externalName", relEam.displayName);
                                                if (relEam.Group != null && relEam.Group.length() > 0) {
                                                    generator.write("groupName", relEam.Group);
                                                }

                                                if (relEam.isEntityIdentifier != null && relEam.isEntityIdentifier.length() > 0 && (relEam.isEntityIdentifier.toLowerCase().indexOf("y") > -1 || relEam.isEntityIdentifier.toLowerCase().indexOf("t") > -1)) {
                                                    generator.write("isEntityIdentifier", true);
                                                }
                                                // usesReferenceData must be non-null here as well,
                                                // and reference attributes are typed string.
                                                if(relEam.dataType != null && relEam.usesReferenceData.trim().length()==0){
                                                    generator.write("dataType", Utilities.coalesce(new String[]{relEam.dataType.toLowerCase(),"string"}));
                                                }
                                                else{
                                                    generator.write("dataType", "string");
                                                }


                                                if (relEam.usesReferenceData.trim().length() > 0) {
                                                    generator.write("isReferenceType", true).writeStartArray("referenceEntityInfo").writeStartObject().write("refRelationshipName", "hasReferenceTo").write("refEntityType", Utilities.formatName(relEam.usesReferenceData)).writeEnd().writeEnd();
                                                }

                                                // Closes properties and the attribute object.
                                                generator.writeEnd().writeEnd();
                                            }
                                        }
                                    }


                                }
                                // Closes the relationship's attributes object. The next call
                                // closes the array element, and the one after that closes the
                                // relationship array.
                                generator.writeEnd();
                                generator.writeEnd();
                                //Close the relationship
                                generator.writeEnd();
                            }
                            //end of loop
                        }
                        // Closes relationships for this entity.
                        generator.writeEnd(); //relationship
                    }
                    // Closes data and the entityManageModel object.
                    generator.writeEnd().writeEnd(); //data
                }
            }

            // Closes entityModels, the root object and the generator, which also closes the
            // writer.
            generator.writeEnd().writeEnd().close();
        }catch(Exception ex){
            // The catch prints the writer's toString and the stack trace, then shows a modal error
            // dialog. The exception is not rethrown, so the caller carries on as if the call had
            // returned normally.
            System.out.println(outputStreamWriter.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the entity manage models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }


    }

    /**
     * Each method writes one complete JSON document to the writer: an optional header, then an
     * "entityModels" array with one object per entity in EARCmap. All values in the maps are cast to
     * EARCModel or EARCRelationshipModel, and any other type fails the cast inside the try.
     */
    // Generate EARC JSON for entity Validation model
    public static void GenerateEARC_ValidationModelJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Everything, including number parses, splits and casts, runs inside this try; a failure
        // leaves a partial document and an open writer.
        try
        {
            JsonGenerator generator = Json.createGenerator(writer);

            // Start metainfo
            if (Metainfo.DataLoadTool == metainfo)
            {
                generator.writeStartObject()
                        .writeStartObject("metaInfo")
                        .write("dataIndex", "entityModel")
                        .write("collectionName", "entityModels")
                        .write("responseObjectName", "response")
                        .writeEnd();
            }
            // End metainfo

            // Start clientId and clientState for API
            if (Metainfo.API == metainfo)
            {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject()
                        .write("includeRequest", "false")
                        .write("clientId", randomUUIDString)
                        .writeStartObject("clientState")
                        .writeStartObject("referenceDataValues").writeEnd()
                        .writeEnd();
            }
            // End clientId and clientState for API

            generator.writeStartArray("entityModels"); // entity Models

            // EARCModel Main Object loop
            for (Map.Entry<String, Object> entry : EARCmap.entrySet())
            {
                EARCModel value = (EARCModel) entry.getValue();

                // Entity must be non-null, since isEmpty is called on it directly.
                if (value.Entity.isEmpty())
                    continue;

                // entity validation model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityValidationModel");
                // name is the formatted Entity, while the id written just before it uses coalesce
                // of EARCName and Entity plus "_entityValidationModel".
                generator.write("name", Utilities.formatName(value.Entity));
                generator.write("type", "entityValidationModel");
                generator.write("domain", "generic");
                generator.writeStartObject("data"); // Start data

                if (value.attributeList.size() > 0) // attributes
                {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) // attribute loop
                    {
                        EARCAttributeModel eam = (EARCAttributeModel) obj;
                        // Skips attributes with nothing to validate: no precision, not
                        // multi-valued, not mandatory and no dependencies, where multi-valued and
                        // mandatory mean a y or t in the value. Range fields are not considered,
                        // so an attribute with only a range is skipped. Once precision is blank,
                        // the three dependency fields must be non-null, since they are trimmed
                        // without a check. For example, precision "", isMultiValued "No",
                        // isMandatory "" and blank dependencies is skipped, whereas isMandatory
                        // "Yes" is kept.
                        if (((eam.precision == null) || (eam.precision.length() <= 0)) && ((eam.isMultiValued == null) || (eam.isMultiValued.length() <= 0)
                                || (eam.isMultiValued.length() > 0)
                                && ((eam.isMultiValued.toLowerCase().indexOf("y") <= -1)
                                && (eam.isMultiValued.toLowerCase().indexOf("t") <= -1))) && ((eam.isMandatory == null) || (eam.isMandatory.length() <= 0)
                                || (eam.isMandatory.length() > 0)
                                && ((eam.isMandatory.toLowerCase().indexOf("y") <= -1)
                                && (eam.isMandatory.toLowerCase().indexOf("t") <= -1))) && (eam.dependencyInfo1.trim().length() <= 0) && (eam.dependencyInfo2.trim().length() <= 0) && (eam.dependencyInfo3.trim().length() <= 0))
                            continue;

                        // A kept attribute is written together with its nested children, and the
                        // children are not filtered this way.
                        GenerateEARC_ValidationModelJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);

                    }
                    generator.writeEnd(); // end attributes
                }

                // The list is per entity, so the same relationship can appear again under another
                // entity.
                List<String> processedRelationship = new ArrayList<String>();

                if (value.relationshipTypeList.size() > 0) // relationships
                {
                    generator.writeStartObject("relationships");
                    for (Object obj : value.relationshipTypeList.toArray()) // relationship loop
                    {
                        EARCRelationshipModel emr = (EARCRelationshipModel) obj;
                        // Duplicates are dropped by exact name. There is no null or empty check
                        // here, unlike the manage and display generators, so every distinct name
                        // gets an array.
                        if (processedRelationship.contains(emr.mappedRelationship))
                            continue;

                        processedRelationship.add(emr.mappedRelationship);

                        // start mapped relationship
                        generator.writeStartArray(Utilities.formatName(emr.mappedRelationship))
                                .writeStartObject()
                                .writeStartObject("properties")

                                // start cardinality
                                .writeStartArray("cardinality")
                                .writeStartObject();

                        // minimum defaults to 0, while maximum is left out when blank. Both are
                        // truncated to int, so "1.0" and "1" give 1.
                        if ((emr.minOccurance != null)
                                && (emr.minOccurance.length() > 0))
                        {
                            generator.write("minimum", (int) Double.parseDouble(emr.minOccurance));
                        }
                        else
                        {
                            generator.write("minimum", 0);
                        }

                        if ((emr.maxOccurance != null)
                                && (emr.maxOccurance.length() > 0))
                        {
                            generator.write("maximum", (int) Double.parseDouble(emr.maxOccurance));
                        }
                        generator.writeEnd(); //writeStartObject
                        generator.writeEnd(); //writeStartArray
                        // end cardinality

                        generator.writeEnd(); // properties

                        // start attributes
                        generator.writeStartObject("attributes");
                        for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) // relationship-attribute loop
                        {
                            // The match trims and lower-cases both names, so " Parent "
                            // matches "parent" and "Parent". Attributes from every matching
                            // entry go into the one attributes object.
                            EARCRelationshipModel relValue
                                    = (EARCRelationshipModel)
                                    entryRelationship.getValue();


                            // Find only related relationships here
                            if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship.trim().toLowerCase()))
                            {
                                for (Object attrobj : relValue.attributeList.toArray()) // relationship-attribute array extract loop
                                {
                                    EARCAttributeModel relEam = (EARCAttributeModel) attrobj;

                                    // skip invalid entries
                                    if ((relEam.mappedAttribute == null)
                                            || (Utilities.formatName(relEam.mappedAttribute).length() <= 0))
                                        continue;

                                    generator.writeStartObject(Utilities.formatName(relEam.mappedAttribute));

                                    // Here action sits on the attribute object beside properties,
                                    // as in GenerateEARC_ValidationModelJSONHelper.
                                    if ((relEam.action != null) && (relEam.action.trim().length() > 0) && (relEam.action.compareToIgnoreCase("delete") == 0))
                                        generator.write("action", "delete");

                                    // start properties
                                    generator.writeStartObject("properties");

                                    // The same parsing as the helper: values are truncated to int,
                                    // and a non-numeric value throws into the catch.
                                    if ((relEam.precision != null) && (relEam.precision.length() > 0))
                                    {
                                        generator.write("precision", (int) Double.parseDouble(relEam.precision));
                                    }

                                    if ((relEam.rangeToInclusive != null) && (relEam.rangeToInclusive.length() > 0))
                                    {
                                        // parseBoolean again, so only true in any case yields
                                        // true.
                                        generator.write("rangeToInclusive", Boolean.parseBoolean(relEam.rangeToInclusive));
                                    }

                                    if ((relEam.rangeFromInclusive != null) && (relEam.rangeFromInclusive.length() > 0))
                                    {
                                        generator.write("rangeFromInclusive", Boolean.parseBoolean(relEam.rangeFromInclusive));
                                    }

                                    if ((relEam.rangeTo != null) && (relEam.rangeTo.length() > 0))
                                    {
                                        generator.write("rangeTo", (int) Double.parseDouble(relEam.rangeTo));
                                    }

                                    if ((relEam.rangeFrom != null) && (relEam.rangeFrom.length() > 0))
                                    {
                                        generator.write("rangeFrom", (int) Double.parseDouble(relEam.rangeFrom));
                                    }

                                    if ((relEam.isMultiValued != null) && (relEam.isMultiValued.length() > 0) && ((relEam.isMultiValued.toLowerCase().indexOf("y") > -1) || (relEam.isMultiValued.toLowerCase().indexOf("t") > -1)))
                                    {
                                        generator.write("isCollection", true);
                                    }

                                    // required is always written for relationship attributes too.
                                    if ((relEam.isMandatory != null) && (relEam.isMandatory.length() > 0) && ((relEam.isMandatory.toLowerCase().indexOf("y") > -1) || (relEam.isMandatory.toLowerCase().indexOf("t") > -1)))
                                    {
                                        generator.write("required", true);
                                    }
                                    else
                                    {
                                        generator.write("required", false);
                                    }

                                    // dependencyInfoOpen is 1 only when the dependencyInfo array
                                    // was opened. The closing writeEnd after the three blocks
                                    // depends on it, so the array is closed exactly when it was
                                    // opened.
                                    int dependencyInfoOpen = 0;

                                    if (((relEam.dependencyInfo1 != null) && (relEam.dependencyInfo1.length() > 0))
                                            || ((relEam.dependencyInfo2 != null) && (relEam.dependencyInfo2.length() > 0))
                                            || ((relEam.dependencyInfo3 != null) && (relEam.dependencyInfo3.length() > 0)))
                                    {
                                        dependencyInfoOpen = 1;
                                        generator.writeStartArray("dependencyInfo");
                                    }

                                /*
                                Each dependency entry is "dependentOn||dependencyRelationship" with an
                                optional third part; when present, excludeSelfContext is written as true
                                for "yes" or "true" and as false otherwise.
                                 */

                                    if ((relEam.dependencyInfo1 != null) && (relEam.dependencyInfo1.length() > 0))
                                    {
                                        // A third part is read only when there are exactly three
                                        // parts, and fewer than two parts throws into the catch.
                                        List<String> dependencyInfo = Arrays.asList(relEam.dependencyInfo1.split("\\|\\|"));
                                        generator
                                                .writeStartObject()
                                                .write("dependentOn", dependencyInfo.get(0))
                                                .write("dependencyRelationship", dependencyInfo.get(1))
                                        ;

                                        if (dependencyInfo.size() == 3)
                                        {
                                            String excludeSelfContext = dependencyInfo.get(2);
                                            if (
                                                    (!excludeSelfContext.isEmpty()) &&
                                                            (
                                                                    (excludeSelfContext.compareToIgnoreCase("yes") == 0) ||
                                                                            (excludeSelfContext.compareToIgnoreCase("true") == 0))
                                            )
                                                generator.write("excludeSelfContext", true);
                                            else
                                                generator.write("excludeSelfContext", false);
                                        }

                                        generator.writeEnd();
                                    }

                                    // The second entry uses the same format and limits.
                                    if ((relEam.dependencyInfo2 != null) && (relEam.dependencyInfo2.length() > 0))
                                    {
                                        List<String> dependencyInfo = Arrays.asList(relEam.dependencyInfo2.split("\\|\\|"));
                                        generator
                                                .writeStartObject()
                                                .write("dependentOn", dependencyInfo.get(0))
                                                .write("dependencyRelationship", dependencyInfo.get(1))
                                        ;

                                        if (dependencyInfo.size() == 3)
                                        {
                                            String excludeSelfContext = dependencyInfo.get(2);
                                            if (
                                                    (!excludeSelfContext.isEmpty()) &&
                                                            (
                                                                    (excludeSelfContext.compareToIgnoreCase("yes") == 0) ||
                                                                            (excludeSelfContext.compareToIgnoreCase("true") == 0))
                                            )
                                                generator.write("excludeSelfContext", true);
                                            else
                                                generator.write("excludeSelfContext", false);
                                        }

                                        generator.writeEnd();
                                    }

                                    // The third entry uses the same format and limits.
                                    if ((relEam.dependencyInfo3 != null) && (relEam.dependencyInfo3.length() > 0))
                                    {
                                        List<String> dependencyInfo = Arrays.asList(relEam.dependencyInfo3.split("\\|\\|"));
                                        generator
                                                .writeStartObject()
                                                .write("dependentOn", dependencyInfo.get(0))
                                                .write("dependencyRelationship", dependencyInfo.get(1))
                                        ;

                                        if (dependencyInfo.size() == 3)
                                        {
                                            String excludeSelfContext = dependencyInfo.get(2);
                                            if (
                                                    (!excludeSelfContext.isEmpty()) &&
                                                            (
                                                                    (excludeSelfContext.compareToIgnoreCase("yes") == 0) ||
                                                                            (excludeSelfContext.compareToIgnoreCase("true") == 0))
                                            )
                                                generator.write("excludeSelfContext", true);
                                            else
                                                generator.write("excludeSelfContext", false);
                                        }

                                        generator.writeEnd();
                                    }

                                    // close dependencyInfo array if it was opened
                                    if (dependencyInfoOpen == 1)
                                        generator.writeEnd();

                                    // end properties
                                    generator.writeEnd();

                                    // end attribute object
                                    generator.writeEnd();
                                }
                            }
                        }

                        // End attributes
                        generator.writeEnd();

                        // Closes the element object of the relationship array.
                        generator.writeEnd(); //writeStartObject

                        // end mapped relationship
                        generator.writeEnd(); //writeStartArray
                    }
                    generator.writeEnd(); // end relationships
                }

                // end data
                generator.writeEnd();
                // end entity
                generator.writeEnd();

            }
            // end of entity model loop

            // End entityModels
            generator.writeEnd();

            // End collection
            generator.writeEnd();

            // Closing the generator also closes the writer.
            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the entity validation models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Generate EARC JSON for entity Display model
    public static void GenerateEARC_DisplayJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Display models are written for every attribute, with no filter. A failure inside ends in
        // the catch and leaves a partial document.
        try
        {
            JsonGenerator generator = Json.createGenerator(writer);

            // Start metainfo
            if (Metainfo.DataLoadTool == metainfo)
            {
                generator.writeStartObject()
                        .writeStartObject("metaInfo")
                        .write("dataIndex", "entityModel")
                        .write("collectionName", "entityModels")
                        .write("responseObjectName", "response")
                        .writeEnd();
            }
            // End metainfo

            // Start clientId and clientState for API
            if (Metainfo.API == metainfo)
            {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject()
                        .write("includeRequest", "false")
                        .write("clientId", randomUUIDString)
                        .writeStartObject("clientState")
                        .writeStartObject("referenceDataValues").writeEnd()
                        .writeEnd();
            }
            // End clientId and clientState for API

            generator.writeStartArray("entityModels"); // entity Models

            // EARCModel Main Object loop
            for (Map.Entry<String, Object> entry : EARCmap.entrySet())
            {
                EARCModel value = (EARCModel) entry.getValue();

                // Entity must be non-null here.
                if (value.Entity.isEmpty())
                    continue;

                // entity Display model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityDisplayModel");
                // name is the formatted Entity; the id before it takes EARCName or Entity plus
                // "_entityDisplayModel".
                generator.write("name", Utilities.formatName(value.Entity));
                generator.write("type", "entityDisplayModel");
                generator.write("domain", "generic");
                generator.writeStartObject("data"); // Start data

                if (value.attributeList.size() > 0) // attributes
                {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) // attribute loop
                    {
                        EARCAttributeModel eam = (EARCAttributeModel) obj;
                        // Unlike the manage generator, attributes here are not filtered on an
                        // empty mappedAttribute.
                        GenerateEARC_DisplayJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                    }
                    generator.writeEnd(); // end attributes
                }

                List<String> processedRelationship = new ArrayList<String>();

                if (value.relationshipTypeList.size() > 0) // relationships
                {
                    generator.writeStartObject("relationships");
                    for (Object obj : value.relationshipTypeList.toArray()) // relationship loop
                    {
                        EARCRelationshipModel emr = (EARCRelationshipModel) obj;

                        // The duplicate test comes first and the null-or-empty test after it, so
                        // an unnamed entry is skipped without being recorded.
                        if (processedRelationship.contains(emr.mappedRelationship))
                            continue;

                        if ((emr.mappedRelationship == null) || (emr.mappedRelationship.length() <= 0))
                            continue;

                        processedRelationship.add(emr.mappedRelationship);

                        // start mapped relationship
                        generator.writeStartArray(Utilities.formatName(emr.mappedRelationship))
                                .writeStartObject()
                                .writeStartObject("properties")
                                .write("externalName", emr.displayName)
                                .write("relationshipType", Utilities.formatName(Utilities.coalesce(new String[]{emr.relationshipType, "Association"})))

                                // start related entity info
                                .writeStartArray("relatedEntityInfo")
                                .writeStartObject()
                                .write("relEntityType", Utilities.formatName(emr.to));

                        generator.writeEnd(); //writeStartObject
                        generator.writeEnd(); //writeStartArray
                        // end related entity info


                        generator.writeEnd(); // properties

                        // start attributes
                        generator.writeStartObject("attributes");
                        // For each relationship the whole relationship-attribute map is scanned,
                        // and names are matched trimmed and ignoring case.
                        for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) // relationship-attribute loop
                        {
                            EARCRelationshipModel relValue
                                    = (EARCRelationshipModel)
                                    entryRelationship.getValue();


                            // Find only related relationships here
                            if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship.trim().toLowerCase()))
                            {
                                for (Object attrobj : relValue.attributeList.toArray()) // relationship-attribute array extract loop
                                {
                                    EARCAttributeModel relEam = (EARCAttributeModel) attrobj;

                                    // skip invalid entries
                                    if ((relEam.mappedAttribute == null)
                                            || (Utilities.formatName(relEam.mappedAttribute).length() <= 0))
                                        continue;

                                    generator.writeStartObject(Utilities.formatName(relEam.mappedAttribute));

                                    if ((relEam.action != null) && (relEam.action.trim().length() > 0) && (relEam.action.compareToIgnoreCase("delete") == 0))
                                        generator.write("action", "delete");

                                    // start properties
                                    generator.writeStartObject("properties");

                                    // externalName is written only when non-empty, unlike the
                                    // manage model, which always writes it.
                                    if ((relEam.displayName != null) && (relEam.displayName.length() > 0))
                                    {
                                        generator.write("externalName", relEam.displayName);
                                    }

                                    if ((relEam.displayType != null) && (relEam.displayType.length() > 0))
                                    {
                                        // Here displayType is copied as written, with no
                                        // lower-casing and no textbox default, unlike
                                        // GenerateEARC_DisplayJSONHelper.
                                        generator.write("displayType", relEam.displayType);
                                    }

                                    // usesReferenceData must be non-null.
                                    if (relEam.usesReferenceData.length() > 0)
                                    {
                                        generator
                                                .writeStartArray("referenceEntityInfo")
                                                .writeStartObject();
                                        if ((relEam.referenceDataThumbNail != null) && (relEam.referenceDataThumbNail.length() > 0))
                                            generator.write("thumbnail", relEam.referenceDataThumbNail);
                                        else
                                            generator.write("thumbnail", "none");

                                        // The whole title cell goes into one placeholder, without
                                        // splitting on "||": "code" gives
                                        // "{entity.attributes.code}".
                                        if ((relEam.referenceDataTitle != null) && (relEam.referenceDataTitle.length() > 0))
                                            generator.write("listTitle", "{entity.attributes." + relEam.referenceDataTitle + "}");
                                        else
                                            generator.write("listTitle", "{entity.name}");

                                        // The subtitle is prefixed with the entity name and uses
                                        // {entity.X} without the attributes segment, so "code"
                                        // gives "{entity.name} - {entity.code}".
                                        if ((relEam.referenceDataSubTitle != null) && (relEam.referenceDataSubTitle.length() > 0))
                                            generator.write("listSubTitle", "{entity.name} - {entity." + relEam.referenceDataSubTitle + "}");
                                        else
                                            generator.write("listSubTitle", "");

                                        // Closes the reference object and its array.
                                        generator
                                                .writeEnd()
                                                .writeEnd();
                                    }

                                    generator.writeEnd(); // properties

                                    // end attribute object
                                    generator.writeEnd();
                                }
                            }
                        }

                        // End attributes
                        generator.writeEnd();

                        generator.writeEnd(); //writeStartObject

                        // end mapped relationship
                        generator.writeEnd(); //writeStartArray
                    }

                    generator.writeEnd(); // end relationships
                }

                // end data
                generator.writeEnd();
                // end entity
                generator.writeEnd();

            }
            // end of entity model loop

            // End entityModels
            generator.writeEnd();

            // End collection
            generator.writeEnd();

            // Closing the generator also closes the writer.
            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the entity display models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Generate EARC JSON for entity Default values model
    public static void GenerateEARC_DefaultValueJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Only entities with at least one non-blank default value are written, and inside them
        // only the attributes that have one.
        try
        {
            JsonGenerator generator = Json.createGenerator(writer);

            // Start metainfo
            if (Metainfo.DataLoadTool == metainfo)
            {
                generator.writeStartObject()
                        .writeStartObject("metaInfo")
                        .write("dataIndex", "entityModel")
                        .write("collectionName", "entityModels")
                        .write("responseObjectName", "response")
                        .writeEnd();
            }
            // End metainfo

            // Start clientId and clientState for API
            if (Metainfo.API == metainfo)
            {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                // In this API header, clientState holds an empty defaultValues object instead of
                // referenceDataValues.
                generator.writeStartObject()
                        .write("includeRequest", "false")
                        .write("clientId", randomUUIDString)
                        .writeStartObject("clientState")
                        .writeStartObject("defaultValues").writeEnd()
                        .writeEnd();
            }
            // End clientId and clientState for API

            generator.writeStartArray("entityModels"); // entity Models

            // EARCModel Main Object loop
            for (Map.Entry<String, Object> entry : EARCmap.entrySet())
            {
                EARCModel value = (EARCModel) entry.getValue();

                // Entity must be non-null.
                if (value.Entity.isEmpty())
                    continue;

                // The first pass decides whether the entity is written at all and records which
                // attributes qualify.
                boolean notFound = true;
                List<String> foundDefault = new ArrayList<String>();
                for (Object obj : value.attributeList.toArray()) // attribute loop
                {
                    // A default made only of spaces does not count, because the value is trimmed
                    // before its length is tested.
                    EARCAttributeModel eam = (EARCAttributeModel) obj;

                    // collect attributes that have a default value
                    if ((eam.defaultValue != null) && (eam.defaultValue.trim().length() > 0))
                    {
                        // The key joins Entity and mappedAttribute with "||". Two attributes
                        // sharing a mappedAttribute share a key, so if either has a default, both
                        // are written in the second pass.
                        foundDefault.add(value.Entity + "||" + eam.mappedAttribute);
                        notFound = false;
                    }

                }

                // An entity without any default value produces no object at all.
                if (notFound) continue;

                // entity default values model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityDefaultValuesModel");
                generator.write("name", Utilities.formatName(value.Entity));
                generator.write("type", "entityDefaultValuesModel");
                generator.write("domain", "generic");
                generator.writeStartObject("data"); // Start data

                if (value.attributeList.size() > 0) // attributes
                {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) // attribute loop
                    {
                        EARCAttributeModel eam = (EARCAttributeModel) obj;
                        // The second pass writes each qualifying attribute, along with any nested
                        // children the helper adds.
                        if (foundDefault.contains(value.Entity + "||" + eam.mappedAttribute))
                            GenerateEARC_DefaultValueJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);

                    }
                    generator.writeEnd(); // end attributes
                }

                if (value.relationshipTypeList.size() > 0)  // relationships are not written for default values
                {
                }

                // end data
                generator.writeEnd();
                // end entity
                generator.writeEnd();

            }
            // end of entity model loop

            // End entityModels
            generator.writeEnd();

            // End collection
            generator.writeEnd();

            // Closing the generator also closes the writer.
            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the entity default values models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Contextual variant of the manage model. Each EARCmap value is cast to ContextModel and must
     * have its Name in contextMap, whose displayName becomes the model name. Attributes are
     * written only inside a contexts entry, so a value without a ContextValue yields an entity
     * with an empty data object.
     */
    public static void GenerateContextualManageModelJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap)
    {
        try {
            JsonGenerator generator = Json.createGenerator(writer);
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex", "entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if (DMDModels.Metainfo.API == metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject().write("includeRequest", "false").write("clientId", randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.ContextModel value = (DMDModels.ContextModel) entry.getValue();
                // Name must be non-null; empty names are skipped.
                if (value.Name.isEmpty())
                    continue;
                // A Name missing from contextMap leaves context null, and reading displayName then
                // throws into the catch.
                DMDModels.ContextModel context = contextMap.get(value.Name);
                // The id uses InternalName alone plus "_entityManageModel", while the other
                // contextual generators put Name first.
                generator.writeStartObject().write("id", Utilities.formatName(value.InternalName) + "_entityManageModel").write("name", context.displayName).write("type", "entityManageModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    // The context member is keyed by ContextType and the IdPath property by
                    // ContextType plus "IdPath". Type "taxonomy" with value "Shirts" gives
                    // {"taxonomy":"Shirts"} and a taxonomyIdPath holding the formatted value.
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object obj : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                            // Every attribute is written, with no filter on an empty
                            // mappedAttribute.
                            GenerateEARC_ManageModelJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                        }
                        generator.writeEnd();
                    }
                    // Close the context object and the contexts array; data and the entity object
                    // are closed after the branch.
                    generator.writeEnd();
                    generator.writeEnd();
                }
                // Closes data; the next call closes the entity object.
                generator.writeEnd();
                generator.writeEnd();
            }
            generator.writeEnd();
            // Closes the root object and the generator, which closes the writer too.
            generator.writeEnd().close();
        }
        catch (Exception ex) {
            // Any failure, including a cast, lookup or number parse, ends here: the output may
            // stop mid-document, so the error is shown.
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the contextual manage models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes one entityValidationModel per entry, with attribute rules, relationship cardinality
     * and per-attribute rules from EARCrelationshipAttributeMap.
     */
    public static void GenerateContextualValidationModelJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap) {
        try {
            JsonGenerator generator = Json.createGenerator(writer);
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex", "entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if (DMDModels.Metainfo.API == metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject().write("includeRequest", "false").write("clientId", randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.ContextModel value = (DMDModels.ContextModel) entry.getValue();
                // Name must be a key of contextMap; otherwise reading displayName throws into the
                // catch.
                DMDModels.ContextModel context = contextMap.get(value.Name);
                // The id prefers Name over InternalName through coalesce, followed by
                // "_entityValidationModel".
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_entityValidationModel").write("name", context.displayName).write("type", "entityValidationModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object obj : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                            // An attribute is written when it has a precision, a y/t multi-valued
                            // flag or a y/t mandatory flag. Dependencies or ranges alone do not
                            // qualify it here, whereas the non-contextual generator also keeps
                            // attributes with dependencies.
                            if (!(eam.precision == null) && !(eam.precision.isEmpty()) || !(eam.isMultiValued == null) && !(eam.isMultiValued.isEmpty()) && (eam.isMultiValued.toLowerCase().indexOf("y") > -1 || eam.isMultiValued.toLowerCase().indexOf("t") > -1) || !(eam.isMandatory == null) && !(eam.isMandatory.isEmpty()) && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1))
                                GenerateEARC_ValidationModelJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                        }
                        generator.writeEnd();
                    }
                    List<String> processedRelationship = new ArrayList<String>();
                    // The relationship block sits inside the contexts entry, after attributes.
                    if (value.mappedRelationshipList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object obj : value.mappedRelationshipList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) obj;
                            // Duplicates are dropped by exact name; there is no null or empty
                            // check.
                            if (!processedRelationship.contains(emr.mappedRelationship)) {
                                processedRelationship.add(emr.mappedRelationship);
                                // Cardinality is a one-element array. minimum defaults to 0 and
                                // maximum is omitted when blank, and both are truncated to int.
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").writeStartArray("cardinality").writeStartObject();
                                if (emr.minOccurance != null && emr.minOccurance.length() > 0)
                                    generator.write("minimum", (int) (Double.parseDouble(emr.minOccurance)));
                                else
                                    generator.write("minimum", 0);
                                if (emr.maxOccurance != null && emr.maxOccurance.length() > 0)
                                    generator.write("maximum", (int) (Double.parseDouble(emr.maxOccurance)));
                                // These three calls close the cardinality object, the cardinality
                                // array and properties.
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeStartObject("attributes");
                                for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) {
                                    DMDModels.EARCRelationshipModel relValue = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    // Both sides are trimmed and lowercased, so a map entry "
                                    // Owns " matches a relationship named "owns" or "Owns".
                                    if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship.trim().toLowerCase())) {
                                        for (Object attrobj : relValue.attributeList.toArray()) {
                                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) attrobj;
                                            if (!(eam.mappedAttribute == null) && Utilities.formatName(eam.mappedAttribute).length() > 0) {
                                                // properties is opened in the same chain, so action
                                                // lands inside properties here, unlike the
                                                // non-contextual validation model, where it sits on
                                                // the attribute object.
                                                generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
                                                if (!(eam.action == null) && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0)
                                                    generator.write("action", "delete");
                                                if (eam.precision != null && eam.precision.length() > 0)
                                                    generator.write("precision", (int) Double.parseDouble(eam.precision));
                                                // The inclusive flags follow the y-or-t rule here
                                                // and are written only when set, so "yes" gives
                                                // true, where the helper's parseBoolean would give
                                                // false.
                                                if (eam.rangeToInclusive != null && eam.rangeToInclusive.length() > 0 && (eam.rangeToInclusive.toLowerCase().indexOf("y") > -1 || eam.rangeToInclusive.toLowerCase().indexOf("t") > -1))
                                                    generator.write("rangeToInclusive", true);
                                                if (eam.rangeFromInclusive != null && eam.rangeFromInclusive.length() > 0 && (eam.rangeFromInclusive.toLowerCase().indexOf("y") > -1 || eam.rangeFromInclusive.toLowerCase().indexOf("t") > -1))
                                                    generator.write("rangeFromInclusive", true);
                                                if (eam.rangeTo != null && eam.rangeTo.length() > 0)
                                                    generator.write("rangeTo", (int) (Double.parseDouble(eam.rangeTo)));
                                                if (eam.rangeFrom != null && eam.rangeFrom.length() > 0)
                                                    generator.write("rangeFrom", (int) (Double.parseDouble(eam.rangeFrom)));
                                                if (eam.isMultiValued != null && eam.isMultiValued.length() > 0 && (eam.isMultiValued.toLowerCase().indexOf("y") > -1 || eam.isMultiValued.toLowerCase().indexOf("t") > -1))
                                                    generator.write("isCollection", true);
                                                if (eam.isMandatory != null && eam.isMandatory.length() > 0 && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1))
                                                    generator.write("required", true);
                                                else
                                                    generator.write("required", false);
                                                int dependencyInfoOpen = 0;
                                                // dependencyInfoOpen records that the
                                                // dependencyInfo array was opened, so it is closed
                                                // only in that case after the three entries.
                                                if (eam.dependencyInfo1 != null && eam.dependencyInfo1.length() > 0 || eam.dependencyInfo2 != null && eam.dependencyInfo2.length() > 0 || eam.dependencyInfo3 != null && eam.dependencyInfo3.length() > 0) {
                                                    dependencyInfoOpen = 1;
                                                    generator.writeStartArray("dependencyInfo");
                                                }
                                                // each dependency entry reads "dependentOn||dependencyRelationship[||excludeSelfContext]"
                                                if (eam.dependencyInfo1 != null && eam.dependencyInfo1.length() > 0) {
                                                    // The same dependency format and limits apply: fewer
                                                    // than two parts throws into the catch.
                                                    List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo1.split("\\|\\|"));
                                                    generator.writeStartObject().write("dependentOn", dependencyInfo.get(0)).write("dependencyRelationship", dependencyInfo.get(1));
                                                    if (dependencyInfo.size() == 3) {
                                                        String excludeSelfContext = dependencyInfo.get(2);
                                                        if (!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true") == 0))
                                                            generator.write("excludeSelfContext", true);
                                                        else
                                                            generator.write("excludeSelfContext", false);
                                                    }
                                                    generator.writeEnd();
                                                }
                                                if (eam.dependencyInfo2 != null && eam.dependencyInfo2.length() > 0) {
                                                    List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo2.split("\\|\\|"));
                                                    generator.writeStartObject().write("dependentOn", dependencyInfo.get(0)).write("dependencyRelationship", dependencyInfo.get(1));
                                                    if (dependencyInfo.size() == 3) {
                                                        String excludeSelfContext = dependencyInfo.get(2);
                                                        if (!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true") == 0))
                                                            generator.write("excludeSelfContext", true);
                                                        else
                                                            generator.write("excludeSelfContext", false);
                                                    }
                                                    generator.writeEnd();
                                                }
                                                if (eam.dependencyInfo3 != null && eam.dependencyInfo3.length() > 0) {
                                                    List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo3.split("\\|\\|"));
                                                    generator.writeStartObject().write("dependentOn", dependencyInfo.get(0)).write("dependencyRelationship", dependencyInfo.get(1));
                                                    if (dependencyInfo.size() == 3) {
                                                        String excludeSelfContext = dependencyInfo.get(2);
                                                        if (!excludeSelfContext.isEmpty() && (excludeSelfContext.compareToIgnoreCase("yes") == 0 || excludeSelfContext.compareToIgnoreCase("true") == 0))
                                                            generator.write("excludeSelfContext", true);
                                                        else
                                                            generator.write("excludeSelfContext", false);
                                                    }
                                                    generator.writeEnd();
                                                }
                                                if (dependencyInfoOpen == 1)
                                                    generator.writeEnd();
                                                // Closes properties and the attribute object.
                                                generator.writeEnd();
                                                generator.writeEnd();
                                            }
                                        }
                                    }
                                }
                                // Closes attributes; the chained calls close the element object
                                // and the relationship array.
                                generator.writeEnd();
                                generator.writeEnd().writeEnd();
                            }
                        }
                        // Closes relationships.
                        generator.writeEnd();
                    }
                    // Closes the contexts entry and the contexts array.
                    generator.writeEnd();
                    generator.writeEnd();
                }
                // Closes data and the entity object; an entity without a ContextValue ends up with
                // an empty data object.
                generator.writeEnd().writeEnd();
            }
            generator.writeEnd().writeEnd().close();
        }
        catch (Exception ex) {
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the contextual validation models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Contextual display model, with the same envelope as the contextual validation model.
     * Attribute display settings come from GenerateEARC_DisplayJSONHelper, followed by
     * relationship display properties. There is no empty-Name skip, and every Name must be in
     * contextMap.
     */
    public static void GenerateContextualDisplayJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap)
    {
        try {
            JsonGenerator generator = Json.createGenerator(writer);
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex", "entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if (DMDModels.Metainfo.API == metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                generator.writeStartObject().write("includeRequest", "false").write("clientId", randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.ContextModel value = (DMDModels.ContextModel) entry.getValue();
                DMDModels.ContextModel context = contextMap.get(value.Name);
                // The id prefers Name over InternalName, followed by "_entityDisplayModel".
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_entityDisplayModel").write("name", context.displayName).write("type", "entityDisplayModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object obj : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                            GenerateEARC_DisplayJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                        }
                        generator.writeEnd();
                    }
                    List<String> processedRelationship = new ArrayList<String>();
                    if (value.mappedRelationshipList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object obj : value.mappedRelationshipList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) obj;
                            // The duplicate test comes first and the null-and-empty test after it,
                            // as in the non-contextual display model.
                            if (!processedRelationship.contains(emr.mappedRelationship) && !(emr.mappedRelationship == null) && emr.mappedRelationship.length() > 0) {
                                processedRelationship.add(emr.mappedRelationship);
                                // The chain ends with one writeEnd, which closes the
                                // relatedEntityInfo object; the next two calls close that array
                                // and properties.
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").write("externalName", emr.displayName).write("relationshipType", Utilities.formatName(Utilities.coalesce(new String[]{emr.relationshipType, "Association"}))).writeStartArray("relatedEntityInfo").writeStartObject().write("relEntityType", Utilities.formatName(emr.to)).writeEnd();
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeStartObject("attributes");
                                for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) {
                                    DMDModels.EARCRelationshipModel relValue = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship.trim().toLowerCase())) {
                                        for (Object attrobj : relValue.attributeList.toArray()) {
                                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) attrobj;
                                            if (!(eam.mappedAttribute == null) && Utilities.formatName(eam.mappedAttribute).length() > 0) {
                                                generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
                                                if (!(eam.action == null) && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0)
                                                    generator.write("action", "delete");
                                                if (eam.displayName != null && eam.displayName.length() > 0)
                                                    generator.write("externalName", eam.displayName);
                                                if (eam.displayType != null && eam.displayType.length() > 0)
                                                    generator.write("displayType", eam.displayType);
                                                // usesReferenceData must be non-null. Titles are
                                                // single placeholders, not split on "||", as in
                                                // GenerateEARC_DisplayJSON.
                                                if (eam.usesReferenceData.length() > 0) {
                                                    generator.writeStartArray("referenceEntityInfo").writeStartObject();
                                                    if (eam.referenceDataThumbNail != null && eam.referenceDataThumbNail.length() > 0)
                                                        generator.write("thumbnail", eam.referenceDataThumbNail);
                                                    else
                                                        generator.write("thumbnail", "none");
                                                    if (eam.referenceDataTitle != null && eam.referenceDataTitle.length() > 0)
                                                        generator.write("listTitle", "{entity.attributes." + eam.referenceDataTitle + "}");
                                                    else
                                                        generator.write("listTitle", "{entity.name}");
                                                    if (eam.referenceDataSubTitle != null && eam.referenceDataSubTitle.length() > 0)
                                                        generator.write("listSubTitle", "{entity.name} - {entity." + eam.referenceDataSubTitle + "}");
                                                    else
                                                        generator.write("listSubTitle", "");
                                                    generator.writeEnd().writeEnd();
                                                }
                                                // Closes properties and the attribute object.
                                                generator.writeEnd();
                                                generator.writeEnd();
                                            }
                                        }
                                    }
                                }
                                generator.writeEnd();
                                // Closes the element object and the relationship array.
                                generator.writeEnd().writeEnd();
                            }
                        }
                        generator.writeEnd();
                    }
                    generator.writeEnd();
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            generator.writeEnd().writeEnd().close();
        }
        catch (Exception ex) {
            // The printed text carries an "error" suffix, unlike the other catches.
            System.out.println(writer.toString() + "error");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the contextual display models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes an entityDefaultValuesModel only for contexts with at least one non-blank default,
     * includes only those attributes, and places them only inside a contexts entry.
     */
    public static void GenerateContextualDefaultValueJSON(OutputStreamWriter writer,
                                           HashMap<String, DMDModels.ContextModel> contextMap,
                                           HashMap<String,Object> EARCmap, DMDModels.Metainfo metainfo,
                                           HashMap<String,String> nestedAttributes,
                                           HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap) {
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
                        .writeStartObject("defaultValues")
                        .writeEnd()
                .writeEnd();

            }

            generator.writeStartArray("entityModels");
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.ContextModel value = (DMDModels.ContextModel) entry.getValue();
                // A Name missing from contextMap does no harm when the context has no defaults,
                // because displayName is read only when an object is written.
                DMDModels.ContextModel context = contextMap.get(value.Name);
                boolean notFound = true;
                List<String> foundDefault = new ArrayList<>();

                for (Object obj: value.attributeList.toArray()) {
                    DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                    if (eam.defaultValue != null &&
                            eam.defaultValue.trim().length() > 0) {
                        // The key joins Name and mappedAttribute with "||"; attributes sharing a
                        // mappedAttribute share a key, so one default makes all of them qualify.
                        foundDefault.add(value.Name + "||" + eam.mappedAttribute);
                        notFound = false;
                    }
                }
                // A context with defaults but no ContextValue still gets an object, and its data
                // is empty.
                if (!notFound) {
                    generator.writeStartObject()
                            .write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_entityDefaultValuesModel")
                            .write("name", context.displayName)
                            .write("type", "entityDefaultValuesModel")
                            .write("domain", "generic")
                            .writeStartObject("data");

                    if (value.ContextValue != null && value.ContextValue.length() > 0) {
                        generator.writeStartArray("contexts");
                        generator.writeStartObject();
                        generator.writeStartObject("context")
                                .write(value.ContextType, value.ContextValue)
                                .writeEnd();

                        generator.writeStartObject("properties")
                                .write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue))
                                .writeEnd();


                        if (value.attributeList.size() > 0) {
                            generator.writeStartObject("attributes");
                            for (Object obj: value.attributeList.toArray()) {
                                DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                                // Only the attributes recorded in the first pass are written.
                                if (foundDefault.contains(value.Name + "||" + eam.mappedAttribute)) {
                                GenerateEARC_DefaultValueJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                                }

                            }
                            generator.writeEnd();
                        }

                        if (value.mappedRelationshipList.size() > 0) {

                        }

                        // Closes the context element and the contexts array.
                        generator.writeEnd().writeEnd();
                    }
                    // Closes data and the entity object.
                    generator.writeEnd();
                    // Closes the entity object.
                    generator.writeEnd();
                }


            }
            // Closes entityModels, the root object and the generator.
            generator.writeEnd().writeEnd().close();

        } catch (Exception ex) {
            // The output may hold a partial document, so the error is shown.
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the contextual default values models: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Writes classification data into one "entities" array. A fixed root node with id "_root"
     * comes first, then one taxonomy entity per taxonomyData row, then one entity per category.
     * globalVars must hold locale and source, and domain for the taxonomy rows.
     */
    public static void GenerateCategoryJSON(OutputStreamWriter writer,
                                     HashMap<String, DMDModels.CategoriesModel> categories, DMDModels.Metainfo metainfo,
                                     HashMap<Integer,Object> taxonomyData, HashMap globalVars) {
        try {

            JsonGenerator generator = Json.createGenerator(writer);
            // The DataLoadTool header names entityData and entities, matching the array written
            // below.
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject()
                        .writeStartObject("metaInfo")
                        .write("dataIndex", "entityData")
                        .write("collectionName", "entities")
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
                        .writeStartObject("referenceDataValues")
                        .writeEnd()
                        .writeEnd();

            }

            // The root node written next has id "_root", the id that categories fall back to for a
            // blank parent, and it has no domain member.
            generator.writeStartArray("entities");

            //Write Root Element
            generator.writeStartObject()
                     .write("id", "_root")
                     .write("name", "RDP Root Class node")
                     .write("type", "classification")
                     .writeStartObject("data")
                     .writeStartObject("attributes")
                     .writeStartObject("externalName")
                     .writeStartArray("values")
                     .writeStartObject()
                     .write("value", "RDP Root Class node")
                     .write("locale", globalVars.get("locale").toString())
                     .write("source", globalVars.get("source").toString())
                     .writeEnd()
                     .writeEnd()
                     .writeEnd()
                     .writeEnd()
                     .writeEnd()
                     .writeEnd();

           // Taxonomy rows use the INTERNAL NAME key when present, and NAME otherwise, as the
           // formatted id; type is always the formatted "taxonomy".
           for (int x=0; x<taxonomyData.size(); x++) {
               Map<String,String> rowMap = (Map<String, String>) taxonomyData.get(x);
               String internalName = "";
               String type = "taxonomy";
               String displayName = "";


               if (rowMap.containsKey("INTERNAL NAME")) {
                   internalName = rowMap.get("INTERNAL NAME");
               } else {
                   internalName = rowMap.get("NAME");
               }

               if (rowMap.containsKey("DISPLAY NAME")) {
                   displayName = rowMap.get("DISPLAY NAME");
               }

               generator.writeStartObject();
               // The display name serves as both the entity name and the single externalName
               // value, with locale and source taken from globalVars.
               generator.write("id", Utilities.formatName(internalName))
                        .write("name", displayName)
                        .write("type", Utilities.formatName(type))
                        .write("domain", globalVars.get("domain").toString())
                        .writeStartObject("data")
                        .writeStartObject("attributes")
                        .writeStartObject("externalName")
                        .writeStartArray("values")
                            .writeStartObject()
                            .write("locale", globalVars.get("locale").toString())
                            .write("source", globalVars.get("source").toString())
                            .write("value", displayName)
                            .writeEnd()
                        .writeEnd()
                        .writeEnd()
                        .writeEnd()
                        .writeEnd();
               generator.writeEnd();
           }

            // Categories follow in HashMap iteration order. Their id is the formatted
            // InternalName, and they carry no domain member.
            for (Map.Entry<String, DMDModels.CategoriesModel> entry : categories.entrySet()) {
                DMDModels.CategoriesModel value = entry.getValue();
                generator.writeStartObject()
                        .write("id", Utilities.formatName(value.InternalName))
                        .write("name", value.displayName)
                        .write("type", Utilities.formatName(value.Type))
                        .writeStartObject("data");

                // Each attribute writes another externalName member into the same attributes
                // object, carrying that attribute's displayName with the default locale and
                // source.
                if (value.attributeList.size() > 0) {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) {
                        DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                        generator.writeStartObject("externalName")
                                .writeStartArray("values")
                                .writeStartObject()
                                .write("locale", globalVars.get("locale").toString())
                                .write("source", globalVars.get("source").toString())
                                .write("value", eam.displayName)
                                .writeEnd()
                                .writeEnd()
                                .writeEnd();
                    }
                    generator.writeEnd();
                }

                // contexts, and with it belongsto, is written only when the category lists a
                // parent; otherwise the category has no link to its taxonomy.
                if (value.ParentCategory.size() > 0) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    // The context names the taxonomy as given, while taxonomyIdPath holds its
                    // formatted form.
                    generator.writeStartObject("context")
                            .write("taxonomy", value.BelongsToTaxonomy)
                            .writeEnd();

                    generator.writeStartObject("properties")
                            .write("taxonomyIdPath", Utilities.formatName(value.BelongsToTaxonomy))
                            .writeEnd();

                    generator.writeStartObject("relationships");
                    // belongsto is written once, whatever the number of attributes.
                    if (value.ParentCategory.size() > 0) {
                        generator.writeStartArray("belongsto");
                        for (String parentName : value.ParentCategory) {
                            // Each parent is formatted first. A null or blank result links to the
                            // "_root" node, so a blank parent entry makes a top-level category.
                            parentName = Utilities.formatName(parentName);
                            if (parentName == null || parentName.trim().length() == 0) {
                                parentName = "_root";
                            }
                            // Each parent becomes one belongsto entry whose relTo points at a
                            // classification by id.
                            generator.writeStartObject()
                                    .writeStartObject("relTo")
                                    .write("id", parentName)
                                    .write("type", "classification")
                                    .writeEnd()
                                    .writeEnd();
                        }
                    }
                    generator.writeEnd(); // ends Relationship array
                    // Closes relationships, the contexts entry and the contexts array.
                    generator.writeEnd()
                            .writeEnd()
                            .writeEnd();

                }

                // Closes data and the category object.
                generator.writeEnd();
                generator.writeEnd();
            }
            generator.writeEnd();
            // Closes the root object and the generator, which closes the writer.
            generator.writeEnd().close();

        } catch (Exception ex) {
            System.out.println(writer.toString());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the categories: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * For each named reference data set, turns its rows into ReferenceEntity objects using the
     * column mapping in referenceModelMap and writes them to a numbered file under path. When the
     * set has relationships, it reads the file back and passes the entities array to
     * DataLoader.createRefDataBlob. With apiCall true, the file is also sent through
     * DataLoader.LoadData. path is joined directly to the file name, so it must end with a
     * separator.
     */
    public static void GenerateReferenceEntityAttributeValuesJSON(String path, HashMap<String, DMDModels.ReferenceDataValues> referenceDataValuesMap,
                                                    HashMap<String, DMDModels.ReferenceModel> referenceModelMap,
                                                    DMDModels.Metainfo metainfo, HashMap globalVars, boolean apiCall,
                                                    String webURL, String tenantID, String jsonFilesRootFolder,
                                                    String pathDelimiter) {
        // Counts named sets, including ones later found to have no records, so the numbers in the
        // file names can have gaps; the third named set, if called Colors, is written as
        // "3-ColorsReferenceValueEntity.json".
        int refFileNumber = 0;
        for (Map.Entry<String, DMDModels.ReferenceDataValues> entry: referenceDataValuesMap.entrySet()) {
            DMDModels.ReferenceDataValues referenceDataValues = entry.getValue();

           if (referenceDataValues != null && referenceDataValues.referenceDataName != null) {
               refFileNumber++;
               // Set once any row in this set maps a relationship value. It then switches the file
               // header's apiCall value and triggers the read-back below.
               boolean relationshipsFound = false;
               // When there is no model, or the model has no attribute list, each row is reported
               // on the console and dropped.
               DMDModels.ReferenceModel referenceModel = referenceModelMap.get(referenceDataValues.referenceDataName);
               List<DMDModels.ReferenceEntity> entityList = new ArrayList<>();

               for (Object o : referenceDataValues.listReferenceDataValue.toArray()) {
                  DMDModels.ReferenceData referenceData = (DMDModels.ReferenceData) o;
                  if (referenceData != null && referenceData.referenceDataName != null) {
                      if (referenceData.referenceDataName.length() > 0) {
                          DMDModels.ReferenceEntity referenceEntity = new DMDModels.ReferenceEntity();
                          referenceEntity.referenceEntityType = referenceData.referenceDataName;
                          if (referenceModel != null && referenceModel.list != null) {

                              // Each model attribute names a position in the row through its
                              // dataLoadMap. A formatted "attribute2" takes the second Attribute
                              // value, and "relationship1" takes the first Relationship value.
                              for (Object c : referenceModel.list.toArray()) {
                                  DMDModels.ReferenceModelAttribute rma = (DMDModels.ReferenceModelAttribute) c;
                                  // Positions count from 1 and restart for every model attribute,
                                  // and null values still take up a position.
                                  Integer i = 0;
                                  for (String attrVal : referenceData.Attribute) {
                                      i++;
                                      if (attrVal != null) {
                                          // Empty values are not stored, so every stored pair has
                                          // a non-empty value.
                                          if (Utilities.formatName(rma.getDataLoadMap()).contentEquals("attribute" + i.toString()) && attrVal.length() > 0) {
                                              DMDModels.ReferenceEntityAttrvalPair avPair =
                                                      new DMDModels.ReferenceEntityAttrvalPair();
                                                  // A value whose model attribute is flagged with a y
                                                  // or t becomes the entity identifier or the external
                                                  // name; when several are flagged, the last one wins.
                                                  if (rma.getIsEntityIdentifier() != null &&
                                                     (rma.getIsEntityIdentifier().toLowerCase().contains("y") || rma.getIsEntityIdentifier().toLowerCase().contains("t"))) {
                                                      referenceEntity.entityIdentifier = attrVal;
                                                  }
                                                  if (rma.getIsExternalName() != null &&
                                                     (rma.getIsExternalName().toLowerCase().contains("y") || rma.getIsExternalName().toLowerCase().contains("t"))) {
                                                      referenceEntity.externalName = attrVal;
                                                  }
                                                  // The pair keeps the model's mappedAttribute as its
                                                  // name and the row's forLocale, which the helper
                                                  // uses in place of the default locale when it is
                                                  // set.
                                                  avPair.Name = rma.getMappedAttribute();
                                                  avPair.Value = attrVal;
                                                  avPair.forLocale = referenceData.forLocale;
                                                  referenceEntity.NameValue.add(avPair);

                                          }
                                      }

                                  }

                                  i = 0;
                                  for (String relVal : referenceData.Relationship) {
                                      i++;
                                      if (relVal != null) {
                                          // A relationship position needs earcRelationshipModel on
                                          // its model attribute, since the target type and
                                          // relationship type are copied from it.
                                          if (Utilities.formatName(rma.getDataLoadMap()).contentEquals("relationship" + i.toString()) && relVal.length() > 0) {
                                              DMDModels.ReferenceEntityRelvalPair relvalPair = new DMDModels.ReferenceEntityRelvalPair();
                                              relvalPair.relToEntity = relVal;
                                              relvalPair.relName = rma.getMappedRelationship();
                                              relvalPair.relToEntityType = rma.earcRelationshipModel.to;
                                              relvalPair.relToType = rma.earcRelationshipModel.relationshipType;

                                              // The related entity is identified by the
                                              // mappedAttribute of the model attribute flagged as
                                              // entity identifier; when several are flagged, the
                                              // last in the list is used.
                                              for (Object obj : referenceModel.list.toArray()) {
                                                  DMDModels.ReferenceModelAttribute relrma = (DMDModels.ReferenceModelAttribute) obj;

                                                  if (relrma.getIsEntityIdentifier() != null &&
                                                     (relrma.getIsEntityIdentifier().toLowerCase().contains("y") || relrma.getIsEntityIdentifier().toLowerCase().contains("t"))) {
                                                      relvalPair.relToEntityIdentifier = relrma.getMappedAttribute();
                                                  }
                                              }
                                              referenceEntity.RelNameValue.add(relvalPair);
                                              relationshipsFound = true;
                                          }
                                      }
                                  }
                              }
                              // Every row with a non-empty name is kept, even one that produced no
                              // pairs; the helper later drops entities that have no identifier.
                              entityList.add(referenceEntity);
                           } else {
                              System.out.println("this is issue:" + referenceData.referenceDataName);
                          }
                      }
                  }
               }

               // Because only non-empty values are stored, hasRecords is true exactly when some
               // entity has at least one attribute pair; a set with none writes no file.
               boolean hasRecords = false;
               for (Object obj : entityList.toArray()) {
                   DMDModels.ReferenceEntity referenceEntity = (DMDModels.ReferenceEntity) obj;
                   for (Object avp : referenceEntity.NameValue.toArray()) {
                       DMDModels.ReferenceEntityAttrvalPair reap = (DMDModels.ReferenceEntityAttrvalPair) avp;
                       if (reap.Value.length() > 0) {
                           hasRecords = true;
                       }
                   }
               }
               if (hasRecords) {
                   OutputStreamWriter outputStream = null;
                   try {
                       String fileName =  refFileNumber + "-" + referenceDataValues.referenceDataName + "ReferenceValueEntity.json";
                       // FileOutputStream creates or overwrites the file. The writer uses the
                       // platform default charset and is closed by the helper's generator.
                       outputStream = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(path + fileName)));
                       GenerateJSON.GenerateReferenceEntityAttributeJSONHelper(outputStream, entityList, metainfo,
                                globalVars, relationshipsFound);

                       if (relationshipsFound) {
                          // The helper closes its generator, which also closes outputStream, so
                          // the file is complete on disk before it is read back here. The DataLoadTool
                          // header's metaInfo.collectionName names the array to extract; the API
                          // header has none, and its array is "entities".
                          InputStream fis = new FileInputStream(path + fileName);
                          JsonReader jsonReader = Json.createReader(fis);
                          JsonObject jsonObject = jsonReader.readObject();
                          // Closing the reader also closes the file stream fis.
                          jsonReader.close();

                          JsonObject metaInfo = jsonObject.getJsonObject("metaInfo");
                          JsonArray jsonArray = jsonObject.getJsonArray(metaInfo == null ? "entities" : metaInfo.getString("collectionName"));

                          // Only the array's JSON text is passed on, without the header.
                          DataLoader.createRefDataBlob(jsonArray.toString(), fileName, path);

                       }

                       // The load reads from jsonFilesRootFolder plus "31-referencedata" and the
                       // delimiter, which is a folder argument separate from path.
                       if (apiCall) {
                           DataLoader.LoadData(webURL, tenantID, "create",
                                   jsonFilesRootFolder + "31-referencedata" + pathDelimiter, fileName);
                       }
                   } catch (FileNotFoundException e) {
                       // Only FileNotFoundException is caught, for example when the set name makes
                       // an invalid file name; the dialog appears and the loop moves on to the
                       // next set. Other exceptions leave the method.
                       JOptionPane.showMessageDialog(null, "Error in reference data creation " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                   }


               }

            }
        }


    }

    /**
     * Writes the reference entities as one document, then closes the generator and with it
     * outputStream. Entities without an entityIdentifier are left out. With relationshipsFound,
     * the DataLoadTool header's apiCall is "rsConnect"; otherwise it is "appService".
     */
    public static void GenerateReferenceEntityAttributeJSONHelper(OutputStreamWriter outputStream, List<DMDModels.ReferenceEntity> entityList,
                                                                  DMDModels.Metainfo metainfo, HashMap globalVars, boolean relationshipsFound) {
        JsonGenerator generator = Json.createGenerator(outputStream);
        // Used only for the API header's clientId.
        UUID uuid = UUID.randomUUID();
        String randomUUIDString = uuid.toString();

        // This DataLoadTool header describes entity data rather than models and adds apiCall.
        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject()
                    .writeStartObject("metaInfo")
                    .write("dataIndex", "entityData")
                    .write("collectionName", "entities")
                    .write("responseObjectName", "response");

            if (relationshipsFound) {
                generator.write("apiCall", "rsConnect");
            } else {
                generator.write("apiCall", "appService");
            }
                    // Closes metaInfo; the root object stays open.
                    generator.writeEnd();

        }


        if (DMDModels.Metainfo.API == metainfo) {
            generator.writeStartObject()
                    .write("includeRequest", "false")
                    .write("clientId", randomUUIDString)
                    .writeStartObject("clientState")
                    .writeStartObject("referenceDataValues")
                    .writeEnd()
            .writeEnd();

        }

        generator.writeStartArray("entities");
        for (Object el : entityList.toArray()) {
            DMDModels.ReferenceEntity referenceEntity = (DMDModels.ReferenceEntity) el;
            if (referenceEntity.entityIdentifier != null) {
                generator.writeStartObject()
                        .write("id", UUID.randomUUID().toString());
                // name is the external name when one was flagged, and the identifier value
                // otherwise.
                generator.write("name", referenceEntity.externalName == null ?
                        referenceEntity.entityIdentifier : referenceEntity.externalName);
                generator.write("type", Utilities.formatName(referenceEntity.referenceEntityType));
                generator.write("domain", globalVars.get("domain").toString());
                generator.writeStartObject("data")
                        .writeStartObject("attributes");
                for (Object o : referenceEntity.NameValue.toArray()) {
                    DMDModels.ReferenceEntityAttrvalPair avPair = (DMDModels.ReferenceEntityAttrvalPair) o;

                    // A pair's own locale wins; otherwise the default locale from globalVars is
                    // used.
                    String locale = (avPair.forLocale == null) ? globalVars.get("locale").toString() : avPair.forLocale;
                    String attributeName = avPair.Name;
                    // A name equal to externalName in any case is kept exactly as written, and
                    // every other name is formatted.
                    if (!attributeName.equalsIgnoreCase("externalName")) {
                        attributeName = Utilities.formatName(attributeName);
                    }
                    // The value is trimmed before it is written, and source comes from globalVars.
                    generator.writeStartObject(attributeName)
                            .writeStartArray("values")
                                .writeStartObject()
                                    .write("value", avPair.Value.trim())
                                    .write("source", globalVars.get("source").toString())
                                    .write("locale", locale)
                                    .writeEnd()
                                .writeEnd()
                            .writeEnd();
                }
                generator.writeEnd();

                // relationships is always written, and is empty when the entity has no
                // relationship pairs.
                generator.writeStartObject("relationships");
                for (Object o : referenceEntity.RelNameValue.toArray()) {
                    DMDModels.ReferenceEntityRelvalPair relvalPair = (DMDModels.ReferenceEntityRelvalPair) o;
                    String relationshipName = Utilities.formatName(relvalPair.relName);
                    // Each pair opens its own array under the formatted relationship name, so two
                    // pairs with the same name write that key twice. relTo names the target by its
                    // type and by the value of its identifier attribute, not by id.
                    generator.writeStartArray(relationshipName)
                               .writeStartObject()
                                    .write("direction", "both")
                                    .write("operation", Utilities.formatName(relvalPair.relToType))
                                    .writeStartObject("relTo")
                                        .write("type", relvalPair.relToEntityType)
                                    .writeStartObject("data")
                                        .writeStartObject("attributes")
                                                .writeStartObject(relvalPair.relToEntityIdentifier)
                                                    .writeStartArray("values")
                                                        .writeStartObject()
                                                            .write("source", globalVars.get("source").toString())
                                                            .write("locale", globalVars.get("locale").toString())
                                                            .write("value", relvalPair.relToEntity)
                                                        .writeEnd()
                                                    .writeEnd()
                                                .writeEnd()
                                            .writeEnd()
                                        .writeEnd()
                                    .writeEnd()
                               .writeEnd()
                            .writeEnd();
                }
                // Closes relationships, data and the entity object.
                generator.writeEnd();
                generator.writeEnd();
                generator.writeEnd();
            }
        }

        generator.writeEnd();
        // Closes the root object and the generator, which closes outputStream.
        generator.writeEnd().close();

    }

    /**
     * Writes one businessRule model per row and stores each present key as a one-value attribute.
     * There is no try, so an exception reaches the caller with the writer still open.
     */
    public static void GenerateBusinessRuleJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars){
        JsonGenerator generator = Json.createGenerator(writer);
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

        // Rows are read by consecutive index from 0.
        for(int x = 0; x <data.size(); x++){
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            // The id is NAME formatted by formatNameLessRestricted plus "_businessRule". There is
            // no top-level name or domain; the display name goes into attributes.
            generator.writeStartObject()
                    .write("id", Utilities.formatNameLessRestricted(rowMap.get("NAME")) + "_businessRule")
                    .write("type", "businessRule")
                    .writeStartObject("data")
                    .writeStartObject("attributes");


            // Each optional attribute takes the same shape, name: {values: [{value: ...}]}, and is
            // written only when the key exists with a non-null value.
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
                        // Only a capital Y anywhere in the cell enables the rule: "Yes" gives
                        // "true", while "yes" and "TRUE" give "false". The value is the string
                        // "true" or "false", not a boolean.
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

            if (rowMap.containsKey("STATUS") && !(rowMap.get("STATUS") == null)) {
                generator.writeStartObject("isDraft")
                        .writeStartArray("values")
                        .writeStartObject();
                        // A STATUS cell yields both isDraft and isDeleted. "Draft" gives true and
                        // false, "Deleted" gives false and true, and anything else gives false and
                        // false. The cell is not trimmed, so " draft" counts as neither.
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

            // Closes attributes, data and the rule object.
            generator
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();
        }
        // Closes entityModels, the root object and the generator.
        generator.writeEnd()
                .writeEnd()
                .close();

    }

    /**
     * Writes one businessCondition model per row with its attributes and, when MAPPED BUSINESS
     * RULE(s) is present, ordered links to business rules. There is no try, so exceptions reach
     * the caller.
     */
    public static void GenerateBusinessConditionsJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars){
        JsonGenerator generator = Json.createGenerator(writer);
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


        for(int x = 0; x < data.size(); x++){
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            // name is the DISPLAY NAME passed alone to coalesce, and the id is NAME plus
            // "_businessCondition".
            generator.writeStartObject()
                        .write("id", Utilities.formatNameLessRestricted(rowMap.get("NAME")) + "_businessCondition")
                        .write("name", Utilities.coalesce(new String[]{rowMap.get("DISPLAY NAME")}))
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

                    // ruleType is fixed for conditions and is not read from the row.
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

                    // The same capital-Y test as for business rules.
                    if(rowMap.containsKey("IS ENABLED?") && !(rowMap.get("IS ENABLED?") == null)) {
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
                        // Roles are split on "||" and each one is formatted. An empty cell still
                        // yields one value, because "".split returns one empty string, whereas
                        // IMPACTED RELATIONSHIPS is skipped when empty.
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
                        // Attributes follow the same split-and-format rule as roles.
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

                // Closes attributes; relationships is written as its sibling inside data.
                generator
                        .writeEnd();
               // Rules are linked in cell order, and executionOrder records each position from 1
               // as text, so "ruleA||ruleB" gives order "1" for ruleA and "2" for ruleB. Each link
               // id is "hasBusinessRules_" plus the formatted rule name plus "_businessRule".
               if(rowMap.containsKey("MAPPED BUSINESS RULE(s)") && !(rowMap.get("MAPPED BUSINESS RULE(s)") == null)) {
                    List<String> mappedRules = Arrays.asList(rowMap.get("MAPPED BUSINESS RULE(s)").split("\\|\\|"));
                    generator.writeStartObject("relationships")
                    .writeStartArray("hasBusinessRules");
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
                    // Closes hasBusinessRules, then relationships.
                    generator.writeEnd();
                    generator.writeEnd();
               }
               // Closes data and the condition object.
               generator.writeEnd().writeEnd();
        }
        generator.writeEnd()
                .writeEnd()
                .close();
    }

    /**
     * Copies the context values from govContextData into each mapping row that names a context,
     * matching FOR CONTEXT against the context NAME ignoring case. dataWithContext is the same map
     * object as data, so the rows are changed in place and both references see the changes. Every
     * row must have a FOR CONTEXT key, since isEmpty is called on its value.
     */
    public static HashMap<Integer, Object> GovernanceMappingJSONHelper(HashMap<Integer, Object> data, HashMap<Integer,Object> govContextData){
        HashMap<Integer, Object> dataWithContext = data;

        dataWithContext.remove("test");
        for(int i = 0; i < data.size(); i++){
            Map<String, String> rowMap = (Map<String, String>)data.get(i);
            String context = rowMap.get("FOR CONTEXT");
            if(!rowMap.get("FOR CONTEXT").isEmpty()){
                for(int j = 0; j < govContextData.size(); j++){
                    Map<String, String> govRowMap = (Map<String, String>)govContextData.get(j);
                    String contextName = govRowMap.get("NAME");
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

                        dataWithContext.put(i, rowMap);

                    }
                }
            }

        }
        // Returns data itself, now enriched.
        return dataWithContext;
    }

    /**
     * Writes one hasBusinessRules link object into an array the caller has open, with the rule
     * mapping's settings as one-value attributes. Most optional attributes need their key present
     * with a non-blank value.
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


        // A value starting with "t" or "y" in any case, such as "True" or "yes", gives true.
        if (rowMap.containsKey("IGNORE CHANGE CONTEXT?") && rowMap.get("IGNORE CHANGE CONTEXT?") != null) {
            // Unlike the attributes below, this one is written even for an empty cell, as "false".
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

        // Only isDeleted is derived here, not isDraft as in the condition mapping. The cell is
        // lower-cased but not trimmed, so only "deleted", in any case, gives "true".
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
                    // enabled follows the y-or-t rule in any case, unlike the capital-Y test of
                    // GenerateBusinessRuleJSON.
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

        if(rowMap.containsKey("EXECUTION ORDER") && !(rowMap.get("EXECUTION ORDER") == null) && !rowMap.get("EXECUTION ORDER").trim().isEmpty() && rowMap.get("EXECUTION ORDER").trim().length() >0) {
            generator.writeStartObject("executionOrder")
                    .writeStartArray("values")
                    .writeStartObject();
                    if(!rowMap.get("EXECUTION ORDER").isEmpty()){
                        // executionOrder is copied as text.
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
            // Each "||"-separated trigger becomes one value as written. An empty middle part, as
            // in "a||||b", is written as an empty string, whereas the condition mapping writes
            // "async" for it; trailing empty parts are dropped by split.
            generator.writeStartObject("triggerActions")
                    .writeStartArray("values");
                    List<String> triggerActions = Arrays.asList(rowMap.get("WHEN TO TRIGGER").split("\\|\\|"));
                    if(triggerActions.size() != 0) {
                        for (int index = 0; index < triggerActions.size(); index++) {
                            generator.writeStartObject();
                            generator.write("value", triggerActions.get(index));
                            generator.writeEnd();
                        }
                    }
        // Closes the values array and triggerActions.
        generator.writeEnd()
                .writeEnd();
        }

        // The CONTEXT keys used from here on are the ones GovernanceMappingJSONHelper copied from
        // govContextData.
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
            // Actions and criteria are lists split on "||" and written as given.
            generator.writeStartObject("actions")
                    .writeStartArray("values");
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

        // Closes attributes and the link object.
        generator
                .writeEnd()
                .writeEnd();
    }

    /**
     * Writes one hasBusinessConditions link into an array the caller has open. It matches
     * GenerateBusinessRuleMappingJSONHelper except that it also writes isDraft alongside isDeleted
     * and falls back to "async" for empty trigger parts.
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
            if (rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("t") || rowMap.get("IGNORE CHANGE CONTEXT?").toLowerCase().startsWith("y")) {
                generator.write("value", "true");
            } else {
                generator.write("value", "false");
            }
            generator.writeEnd().writeEnd().writeEnd();
        }

        if (rowMap.containsKey("STATUS") && rowMap.get("STATUS") != null && !rowMap.get("STATUS").trim().isEmpty()
                && rowMap.get("STATUS").trim().length() > 0) {
            // STATUS sets both flags: "Draft" makes isDraft "true" and "Deleted" makes isDeleted
            // "true", matched after lower-casing without trimming.
            generator.writeStartObject("isDraft")
                    .writeStartArray("values")
                    .writeStartObject();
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
            List<String> triggerActions = Arrays.asList(rowMap.get("WHEN TO TRIGGER").split("\\|\\|"));
            for (int index = 0; index < triggerActions.size(); index++) {
                generator.writeStartObject();
                if (triggerActions.get(index).isEmpty()) {
                    // An empty part, as in "a||||b", becomes "async".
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
        // Closes attributes and the link object.
        generator.writeEnd().writeEnd();
    }

    /**
     * Writes one ruleContextMappings model per distinct ENTITY. Links for rows without a context
     * go directly under relationships, while rows with a context are grouped into one contexts
     * entry per distinct context. Rows are first enriched by GovernanceMappingJSONHelper. There is
     * no try around the writing, so exceptions reach the caller, but a row whose context is
     * unknown ends the program instead.
     */
    public static void GenerateGovernanceMappingJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, HashMap<Integer, Object> govContextData, DMDModels.Metainfo metainfo, HashMap globalVars) {
        int x = 0, y = 0;
        // The returned map is data itself, so the later loops over data and over dataWithContext
        // read the same enriched rows.
        HashMap<Integer, Object> dataWithContext = GovernanceMappingJSONHelper(data, govContextData);
        Map<String, String> rowMap;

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
                    .writeStartObject("")
                    .writeEnd()
                    .writeEnd();
        }
        generator.writeStartArray("entityModels");

        List<String[]> entityTypeContexts = new ArrayList<>(1);
        List<String> entityTypes = new ArrayList<>(1);
        // Entities are collected by exact ENTITY text in row order, while the matching below
        // ignores case, so "Item" and "item" produce two objects that each include the rows of
        // both.
        for (x = 0; x < dataWithContext.size(); x++) {
            rowMap = (Map) (dataWithContext.get(x));
            if (!entityTypes.contains(rowMap.get("ENTITY")))
                entityTypes.add(rowMap.get("ENTITY"));
            // A FOR CONTEXT with no matching row in govContextData leaves CONTEXT TYPE unset, so
            // the isEmpty call throws; the dialog is then followed by System.exit(0), which ends
            // the whole program.
            try {
                if (!rowMap.get("FOR CONTEXT").isEmpty()) {
                    if (!rowMap.get("CONTEXT TYPE").isEmpty() && rowMap.get("CONTEXT TYPE").compareToIgnoreCase("workflow") == 0) {
                        // A workflow context is keyed as FOR CONTEXT + "___" + workflow name, so
                        // context "c1" with workflow "wf" gives "c1___wf", paired with the entity.
                        String[] entityTypeContext = {rowMap.get("ENTITY"), rowMap.get("FOR CONTEXT") + "___" + rowMap.get("CONTEXT WORKFLOW NAME")};
                        entityTypeContexts.add(entityTypeContext);
                    } else if (!rowMap.get("CONTEXT TYPE").isEmpty() && rowMap.get("CONTEXT TYPE").compareToIgnoreCase("classification") == 0) {
                        // A classification context joins the taxonomy and the classification path
                        // with no separator, so taxonomy "tax" and path "/a/b" give
                        // "c1___tax/a/b".
                        String[] entityTypeContext = {rowMap.get("ENTITY"), rowMap.get("FOR CONTEXT") + "___" + rowMap.get("CONTEXT TAXONOMY") + rowMap.get("CONTEXT CLASSIFICATION PATH")};
                        entityTypeContexts.add(entityTypeContext);
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(new JFrame("Error"), "Context given in the Governance Mapping is not defined in the Contexts Tab \n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        // Arrays.toString turns each pair into text such as "[Item, c1___wf]", and the set keeps
        // one copy of each.
        HashSet<String> distinctEntityTypeContexts = new HashSet<String>();
        for (int i = 0; i < entityTypeContexts.size(); i++) {
            if (!distinctEntityTypeContexts.contains(Arrays.toString(entityTypeContexts.get(i))))
                distinctEntityTypeContexts.add(Arrays.toString(entityTypeContexts.get(i)));
        }

        for (x = 0; x < entityTypes.size(); x++) {
            String entityName = entityTypes.get(x);
            // The id is the formatted entity plus "_ruleContextMappings"; no name or domain is
            // written.
            generator.writeStartObject()
                    .write("id", Utilities.formatName(entityName) + "_ruleContextMappings")
                    .write("type", "ruleContextMappings")
                    .writeStartObject("data");

            generator.writeStartObject("relationships");
            generator.writeStartArray("hasBusinessRules");

            // Context-free links are taken from rows for this entity, ignoring case, with an empty
            // FOR CONTEXT. A row needs the MAPPED BUSINESS RULE key to be considered, and ENTITY
            // and FOR CONTEXT must be present.
            for (y = 0; y < data.size(); y++) {
                rowMap = (Map) (data.get(y));
                if (rowMap.containsKey("MAPPED BUSINESS RULE") && rowMap.get("ENTITY").compareToIgnoreCase(entityName) == 0 && !rowMap.get("MAPPED BUSINESS RULE").isEmpty() && rowMap.get("FOR CONTEXT").isEmpty()) {
                    GenerateBusinessRuleMappingJSONHelper(generator, rowMap);
                }
            }
            generator.writeEnd();

            generator.writeStartArray("hasBusinessConditions");
            for (y = 0; y < data.size(); y++) {
                rowMap = (Map) (data.get(y));
                // The same selection for conditions, keyed on MAPPED BUSINESS CONDITION.
                if (rowMap.containsKey("MAPPED BUSINESS CONDITION") && rowMap.get("ENTITY").compareToIgnoreCase(entityName) == 0 && !rowMap.get("MAPPED BUSINESS CONDITION").isEmpty() && rowMap.get("FOR CONTEXT").isEmpty()) {
                    GenerateBusinessConditionMappingJSONHelper(generator, rowMap);
                }
            }
            generator.writeEnd();

            // Closes relationships; data stays open for the contexts array.
            generator.writeEnd();
            //context tag start

            Iterator<String> it = distinctEntityTypeContexts.iterator();

            // Holds this entity's distinct context names, taken as the part after "___". It has
            // 100 slots, and unused ones stay null.
            String[] mappedContexts = new String[100];
            Integer contextIndex = 0;
            // each entry has the form "[entity, forContext___contextName]"
            while (it.hasNext()) {
                String entityTypeContext = it.next();
                // Parses the text form back, so "[Item, c1___wf]" gives entity "Item", context
                // "c1___wf" and parsedContext "wf". Two contexts with different FOR CONTEXT names
                // but the same workflow therefore give one entry.
                String entity = entityTypeContext.substring(entityTypeContext.indexOf("[") + 1, entityTypeContext.indexOf(","));
                String context = entityTypeContext.substring(entityTypeContext.indexOf(", ") + 2, entityTypeContext.indexOf("]"));
                String parsedContext = context.substring(context.indexOf("___") + 3, context.length());
                // Arrays.asList sees the null slots as well, and contains handles them.
                if (entity.compareToIgnoreCase(entityName) == 0 && !Arrays.asList(mappedContexts).contains(parsedContext)) {
                    mappedContexts[contextIndex] = parsedContext;
                    contextIndex++;
                }
            }

            // contexts appears only when the entity has at least one context.
            if (contextIndex > 0) {
                generator.writeStartArray("contexts");
                for (int i = 0; i < contextIndex; i++) {
                    // For each context, the first row whose concatenated workflow name, taxonomy
                    // and classification path equals it, ignoring case, starts the contexts entry.
                    // A workflow row with an empty taxonomy and path gives just its workflow name.
                    for (int j = 0; j < dataWithContext.size(); j++) {
                        rowMap = (Map) (dataWithContext.get(j));
                        String compareString = "";
                        if (rowMap.containsKey("CONTEXT WORKFLOW NAME"))
                            compareString += rowMap.get("CONTEXT WORKFLOW NAME");
                        if (rowMap.containsKey("CONTEXT TAXONOMY"))
                            compareString += rowMap.get("CONTEXT TAXONOMY");
                        if (rowMap.containsKey("CONTEXT CLASSIFICATION PATH"))
                            compareString += rowMap.get("CONTEXT CLASSIFICATION PATH");

                        // The row's ENTITY is not checked here, so the entry can be started by
                        // another entity's row for the same context; the links inside it are
                        // filtered by entity.
                        if (!rowMap.get("FOR CONTEXT").isEmpty() && !compareString.isEmpty() && compareString.compareToIgnoreCase(mappedContexts[i]) == 0) {
                            generator.writeStartObject();
                            // CONTEXT TYPE selects the shape of the context; any other type leaves
                            // the entry as an empty object.
                            if (rowMap.get("CONTEXT TYPE").compareToIgnoreCase("workflow") == 0) {
                                // self uses the raw entity name, whereas the id of this model uses
                                // the formatted one.
                                generator.writeStartObject("context")
                                        .write("self", "self/" + entityName + "_ruleContextMappings")
                                        .write("workflow", rowMap.get("CONTEXT WORKFLOW NAME"))
                                        .writeEnd();
                                generator.writeStartObject("relationships");

                                generator.writeStartArray("hasBusinessRules");
                                // Collects every rule row of this entity whose concatenated
                                // context equals this context, the starting row included. Each row
                                // needs a MAPPED BUSINESS RULE key here, since isEmpty is called
                                // on its value.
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
                                generator.writeEnd();//close has rules array
                                generator.writeStartArray("hasBusinessConditions");
                                // The same collection for conditions; each row needs a MAPPED
                                // BUSINESS CONDITION key.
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

                                // A classification context names the taxonomy and the
                                // classification path separately.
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
                            // Closes this contexts entry.
                            generator.writeEnd();
                            // Clearing the slot to "" stops later rows with the same context from
                            // writing a second entry, because an empty slot never equals a
                            // non-empty compareString.
                            mappedContexts[i] = "";
                        }
                    }
                }
                // Closes contexts.
                generator.writeEnd();
            }

            // Closes data and the entity object.
            generator.writeEnd()
                    .writeEnd();

        }

        // Closes entityModels, the root object and the generator.
        generator.writeEnd()
                .writeEnd()
                .close();
    }

    /**
     * Writes one workflowDefinitionMapping per distinct ENTITY, linking to each workflow named in
     * that entity's rows. There is no try, so exceptions reach the caller. Every row must have
     * ENTITY and WORKFLOW keys.
     */
    public static void GenerateWorkflowMappingJSON(OutputStreamWriter writer, HashMap<Integer, Object> data, DMDModels.Metainfo metainfo, HashMap globalVars)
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
        List<String> entityTypes = new ArrayList<>(1);
        for(int x = 0; x < data.size(); x++)
        {
            Map<String, String> rowMap = (Map<String, String>)data.get(x);
            // An empty ENTITY is still collected here and gets its own mapping object, but the
            // ENTITY check in the row loop below keeps its hasWorkflowsDefined list empty.
            if(!entityTypes.contains(rowMap.get("ENTITY")))
            {
                entityTypes.add(rowMap.get("ENTITY"));
            }
        }
        for(int i = 0; i < entityTypes.size(); i++)
        {
            // Link ids restart at rel101 for every entity and count up per link: rel101, rel102,
            // and so on.
            int relId = 101;
            generator
                    .writeStartObject()
                    .write("id", entityTypes.get(i) +"_workflowDefinitionMapping")
                    .write("name", entityTypes.get(i))
                    .write("type", "workflowDefinitionMapping")
                    .writeStartObject("data")
                    .writeStartObject("relationships")
                    .writeStartArray("hasWorkflowsDefined");

            for(int j = 0; j < data.size(); j++)
            {
                Map<String, String> rowMap = (Map<String, String>)data.get(j);
                if(!rowMap.get("ENTITY").isEmpty()) {
                    // Rows match ignoring case, so entities that differ only in case each collect
                    // the other's workflows too.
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
            // Closes hasWorkflowsDefined, relationships, data and the mapping object.
            generator.writeEnd()
                    .writeEnd()
                    .writeEnd()
                    .writeEnd();

        }
        generator.writeEnd().writeEnd().close();
    }
    /**
     * Writes the workflow's attributes into the attributes object the caller has open. It then
     * adds an activities group holding every activity row whose WORKFLOW NAME matches NAME,
     * ignoring case. Without a NAME key, workflowName stays empty and matches only activities with
     * an empty WORKFLOW NAME.
     */
    public static void GenerateWorkflowDefinitionJSONHelper(JsonGenerator generator, Map<String, String> rowMap, HashMap<Integer, Object> workflowActivityData, HashMap<Integer, Object> activityActionData)
    {
        String workflowName = "";
        if(rowMap.containsKey("NAME")) {
            workflowName = rowMap.get("NAME");
            generator.writeStartObject("workflowName").writeStartArray("values").writeStartObject();
            // DISPLAY NAME must be present whenever NAME is, since isEmpty is called on it; an
            // empty display name falls back to NAME.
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
            // An empty VERSION leaves the values object without a value member.
            if (!rowMap.get("VERSION").isEmpty()) {
                generator.write("value", rowMap.get("VERSION"));
            }
            generator.writeEnd().writeEnd().writeEnd();
        }
        if(rowMap.containsKey("STATUS")) {
            generator.writeStartObject("published").writeStartArray("values").writeStartObject();
            // published is a JSON boolean, true only for "published" in any case.
            if (!rowMap.get("STATUS").isEmpty() && rowMap.get("STATUS").compareToIgnoreCase("published") == 0) {
                generator.write("value", true);
            }
            else {
                generator.write("value", false);
            }
            generator.writeEnd().writeEnd().writeEnd();
        }
        // The activities member holds a group array, one object per matching activity.
        generator.writeStartObject("activities").writeStartArray("group");
        for(int i = 0; i < workflowActivityData.size(); i++)
        {
            Map<String, String> activityRowMap = (Map<String, String>)workflowActivityData.get(i);
            GenerateWorkflowActivityJSONHelper(generator, workflowName, activityRowMap, activityActionData);
        }
        // Closes the group array and activities.
        generator.writeEnd().writeEnd();
    }

    /**
     * Writes one activity object into the open group array when the row belongs to workflowName,
     * and nothing otherwise. Every activity row is passed in for every workflow, so this match is
     * what assigns activities to workflows.
     */
    public static void GenerateWorkflowActivityJSONHelper(JsonGenerator generator, String workflowName, Map<String, String> activityRowMap, HashMap<Integer, Object> activityActionData)
    {
        if (activityRowMap.containsKey("WORKFLOW NAME") && activityRowMap.get("WORKFLOW NAME").compareToIgnoreCase(workflowName) == 0) {
            generator.writeStartObject();
            // activityGuid is a new random UUID on every run.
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
                    // An empty display name falls back to ACTIVITY NAME, which is null if that key
                    // is missing.
                    generator.write("value", activityRowMap.get("ACTIVITY NAME"));
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY SEQUENCE")) {
                generator.writeStartObject("sequence").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("ACTIVITY SEQUENCE").isEmpty()) {
                    generator.write("value", activityRowMap.get("ACTIVITY SEQUENCE"));
                } else {
                    // sequence is text, "1" when empty.
                    generator.write("value", "1");
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY ASSIGNMENT TYPE")) {
                generator.writeStartObject("assignmentType").writeStartArray("values").writeStartObject();
                if (!activityRowMap.get("ACTIVITY ASSIGNMENT TYPE").isEmpty()) {
                    generator.write("value", activityRowMap.get("ACTIVITY ASSIGNMENT TYPE"));
                } else {
                    // An empty assignment type defaults to "Queue".
                    generator.write("value", "Queue");
                }
                generator.writeEnd().writeEnd().writeEnd();
            }
            if (activityRowMap.containsKey("ACTIVITY ALLOWED ROLES")) {
                generator.writeStartObject("allowedRoles").writeStartArray("values");
                // The roles cell must be non-null. Empty parts become "admin": an empty cell gives
                // one "admin", and "editor||||viewer" gives editor, admin, viewer.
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
                // Users are split on "||" and written one value each.
                generator.writeStartObject("allowedUsers").writeStartArray("values");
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
            if (activityRowMap.containsKey("ACTIVITY ACTIONS") && activityRowMap.get("ACTIVITY ACTIONS") != null) {
                // Writes one group object per listed action, each filled by scanning every action
                // row. A listed name with no matching row leaves its object empty, and several
                // matching rows write their members into the same object.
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
            // Closes the activity object.
            generator.writeEnd();
        }
    }

    /**
     * Writes the action's members into the group object the caller has open when actionName equals
     * the row's ACTION NAME, ignoring case; rows for other actions write nothing. ACTION NAME must
     * be present in every row.
     */
    public static void GenerateActivityActionJSONHelper(JsonGenerator generator, String actionName,  Map<String, String> actionRowMap)
    {
        if(!actionRowMap.get("ACTION NAME").isEmpty()) {
            if (actionName.compareToIgnoreCase(actionRowMap.get("ACTION NAME")) == 0) {
                // actionName is written with the row's spelling, not the listed one.
                generator.writeStartObject("actionName").writeStartArray("values").writeStartObject().write("value", actionRowMap.get("ACTION NAME")).writeEnd().writeEnd().writeEnd();
                if (actionRowMap.containsKey("DISPLAY NAME")) {
                    generator.writeStartObject("actionText").writeStartArray("values").writeStartObject();
                    if (!actionRowMap.get("DISPLAY NAME").isEmpty()) {
                        generator.write("value", actionRowMap.get("DISPLAY NAME"));
                    } else {
                        // An empty display text falls back to the name as listed in the activity.
                        generator.write("value", actionName);
                    }
                    generator.writeEnd().writeEnd().writeEnd();
                }
                if (actionRowMap.containsKey("ACTION ICON") && actionRowMap.get("ACTION ICON") != null) {
                    generator.writeStartObject("actionIcon").writeStartArray("values").writeStartObject().write("value", actionRowMap.get("ACTION ICON")).writeEnd().writeEnd().writeEnd();
                }
                if (actionRowMap.containsKey("COMMENTS MODE")) {
                    generator.writeStartObject("commentsMode").writeStartArray("values").writeStartObject();
                    if (!actionRowMap.get("COMMENTS MODE").isEmpty()) {
                        generator.write("value", actionRowMap.get("COMMENTS MODE"));
                    } else {
                        // commentsMode defaults to "Optional" when empty.
                        generator.write("value", "Optional");
                    }
                    generator.writeEnd().writeEnd().writeEnd();
                }
            }
        }
    }

    /**
     * Writes one workflowDefinition per workflow row, each filled by
     * GenerateWorkflowDefinitionJSONHelper with its attributes and activities. There is no try, so
     * exceptions reach the caller.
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
            // Closes attributes, data and the workflow object.
            generator.writeEnd().writeEnd().writeEnd();
        }
        generator.writeEnd().writeEnd().close();
    }
    /**
     * Writes three boolean members into the object the caller has open, chosen by code: rwd allows
     * all three, rw allows read and write, r allows read only, and none allows nothing. A null
     * code counts as none. Codes are lower-cased, so "RW" works, but a code outside the four, or
     * one with spaces, writes no members.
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
     * "_authorizationModel_" + role. For example, entity "item" and role "admin" give
     * "item_authorizationModel_admin".
     */
    public static void GenerateAuthorizationModelJSON(OutputStreamWriter writer, String role, DMDModels.AuthorizationModel authorizationModel, DMDModels.Metainfo metainfo)
    {
        // Any failure is shown; the writer may hold partial JSON, and the caller closes it.
        try {
            // Domain models are written first, then entity models; only entity models get a
            // data.attributes section with per-attribute permissions.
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
                // In this API header, clientState holds an empty object named entityModels.
                generator.writeStartObject()
                        .write("includeRequest", "false")
                        .write("clientId", randomUUIDString)
                        .writeStartObject("clientState")
                        .writeStartObject("entityModels")
                        .writeEnd()
                        .writeEnd();
            }
            generator.writeStartArray("entityModels");
            List<DMDModels.DomainAuthModel> domainAuthModels = authorizationModel.domainList;
            for(int i = 0; i < domainAuthModels.size(); i++) {
                DMDModels.DomainAuthModel domainAuthModel = domainAuthModels.get(i);
                // id and name are the same string, built from the raw domain and the role.
                generator
                        .writeStartObject()
                        .write("id", domainAuthModel.domain + "_authorizationModel_" + role)
                        .write("name", domainAuthModel.domain + "_authorizationModel_" + role)
                        .write("type", "authorizationModel")
                        .writeStartObject("properties");
                // The base permission is written directly into properties, and each scoped
                // permission follows as a one-element array holding one object.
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

                // Closes properties, then the domain model object.
                generator.writeEnd();
                generator.writeEnd();
            }

            List<DMDModels.EntityAuthModel> entityAuthModels = authorizationModel.entityList;
            for(int i = 0; i < entityAuthModels.size(); i++) {
                DMDModels.EntityAuthModel entityAuthModel = entityAuthModels.get(i);
                generator
                        .writeStartObject()
                        .write("id", entityAuthModel.entity + "_authorizationModel_" + role)
                        .write("name", entityAuthModel.entity + "_authorizationModel_" + role)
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

                // Closes properties only; the entity object stays open for the optional data
                // section.
                generator.writeEnd();

                // data is written only when the entity has attribute-level permissions.
                if (entityAuthModel.earcAuthModelList.size() > 0) {
                    List<DMDModels.EARCAuthModel> earcAuthModels = entityAuthModel.earcAuthModelList;
                    generator.writeStartObject("data");
                    generator.writeStartObject("attributes");
                    for (int j = 0; j < earcAuthModels.size(); j++) {
                        DMDModels.EARCAuthModel earcAuthModel = earcAuthModels.get(j);
                        generator.writeStartObject(Utilities.formatName(earcAuthModel.mappedAttribute)).writeStartObject("properties");
                        // Attribute permissions accept only yes or true, ignoring case, so "Y" or
                        // "t" give false, unlike the y-or-t flags used elsewhere.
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

                        // ownershipData sets ownerPermission by the same yes/true rule.
                        if (earcAuthModel.ownershipData != null && (earcAuthModel.ownershipData.compareToIgnoreCase("yes") == 0 || earcAuthModel.ownershipData.compareToIgnoreCase("true") == 0)) {
                            generator.write("ownerPermission", true);
                        } else {
                            generator.write("ownerPermission", false);
                        }
                        // Closes properties and the attribute object.
                        generator.writeEnd().writeEnd();
                    }
                    // Closes attributes, then data.
                    generator.writeEnd();
                    generator.writeEnd();
                }

                // Closes the entity object left open when properties was closed.
                generator.writeEnd();
            }
            // Closes entityModels, the root object and the generator, which closes the writer.
            generator.writeEnd().writeEnd().close();


        } catch (
                Exception ex) {
            // Unlike the other catches, this one does not print the writer; it prints the stack
            // trace and shows a dialog naming the role.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error generating the authorization model of " + role + ": " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
