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

/**
 * Writes entity model documents as JSON to a writer in three variants: manage, validation and
 * display. All share the same header and entityModels array layout and differ in per-attribute and
 * per-relationship content.
 */
class GenerateJSON {

    /**
     * Writes one entityManageModel per context entry; attribute content comes from
     * GenerateEARC_ManageModelJSONHelper.
     */
    public static void GenerateContextualManageModelJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttribute, HashMap<String, DMDModels.EARCAttributeModel> map)
    {
        try {
            JsonGenerator generator = Json.createGenerator(writer);
            // Each header branch opens the root object and leaves it open, so entityModels below
            // is written inside it; collectionName names that array.
            if (DMDModels.Metainfo.DataLoadTool == metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex", "entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if (DMDModels.Metainfo.API == metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                // includeRequest is written as the string "false", not a JSON boolean. clientId is
                // a fresh random UUID on every call, so repeated runs differ.
                generator.writeStartObject().write("includeRequest", "false").write("clientId", randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");
            // Every value must be a ContextModel, and contextMap must hold an entry for each
            // value's Name, since its displayName is read without a check.
            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                DMDModels.ContextModel value = (DMDModels.ContextModel) entry.getValue();
                // Entities without a Name are left out of the manage model only; the validation
                // and display writers still emit them.
                if (value.Name.isEmpty())
                    continue;
                DMDModels.ContextModel temp = contextMap.get(value.Name);
                generator.writeStartObject().write("id", Utilities.formatName(value.InternalName) + "_" + "entityManageModel").write("name", temp.displayName).write("type", "entityManageModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    // The property key is the context type plus "IdPath", so type "channel" gives
                    // "channelIdPath".
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object eamm : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) eamm;
                            Utilities.formatName(eam.mappedAttribute);
                            GenerateEARC_ManageModelJSONHelper(generator, eam, nestedAttribute, map);
                        }
                        generator.writeEnd();
                    }
                }
                // When the context branch ran, these close the context object, the contexts array,
                // data and the entity object.
                generator.writeEnd();
                generator.writeEnd();
                generator.writeEnd();
                generator.writeEnd();
            }
            generator.writeEnd();
            // Closing the generator also closes the writer, so the caller cannot write more to it
            // afterwards.
            generator.writeEnd().close();
        }
        catch (Exception ex) {
            // Any failure, including a cast, lookup or number parse, ends here: the exception is
            // printed and not rethrown, so the output may stop mid-document and the caller is not
            // told.
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Writes one entityValidationModel per entry, with attribute rules, relationship cardinality
     * and per-attribute rules from EARCRelationshipAttributeMap.
     */
    public static void GenerateContextualValidationModelJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCRelationshipAttributeMap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttribute, HashMap<String, DMDModels.EARCAttributeModel> map) {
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
                DMDModels.ContextModel temp = contextMap.get(value.Name);
                // Unlike the manage model, no entry is skipped for an empty Name, and the id is
                // built through coalesce over Name and InternalName.
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_" + "entityValidationModel").write("name", temp.displayName).write("type", "entityValidationModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object eamm : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) eamm;
                            // && binds tighter than ||, so this reads as three alternatives:
                            // precision is set, or isMultiValued contains "y" or "t" in any case,
                            // or isMandatory does. "Y", "True" and "yes" all pass; attributes
                            // meeting none of them are left out of the validation model.
                            if (!(eam.precision == null) && !(eam.precision.isEmpty()) || !(eam.isMultiValued == null) && !(eam.isMultiValued.isEmpty()) && (eam.isMultiValued.toLowerCase().indexOf("y") > -1 || eam.isMultiValued.toLowerCase().indexOf("t") > -1) || !(eam.isMandatory == null) && !(eam.isMandatory.isEmpty()) && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1))
                                GenerateEARC_ValidationModelJSONHelper(generator, eam, nestedAttribute, map);
                        }
                        generator.writeEnd();
                    }
                    // A fresh list per entity, so the same relationship name can appear again
                    // under another entity.
                    List<String> processedRelationship = new ArrayList<String>();
                    if (value.mappedRelationshipList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object emrr : value.mappedRelationshipList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) emrr;
                            // Relationships are deduplicated by exact mappedRelationship text: the
                            // first occurrence writes the entry, and later ones with the same name
                            // are dropped whole.
                            if (!processedRelationship.contains(emr.mappedRelationship)) {
                                processedRelationship.add(emr.mappedRelationship);
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").writeStartArray("cardinality").writeStartObject();
                                // Values are parsed as double and truncated to int, so "1.0" gives
                                // 1 and "2.9" gives 2. A missing minimum becomes 0, while a
                                // missing maximum leaves its key out. A non-numeric value throws
                                // into the catch below.
                                if (emr.minOccurance != null && emr.minOccurance.length() > 0)
                                    generator.write("minimum", (int) (Double.parseDouble(emr.minOccurance)));
                                else
                                    generator.write("minimum", 0);
                                if (emr.maxOccurance != null && emr.maxOccurance.length() > 0)
                                    generator.write("maximum", (int) (Double.parseDouble(emr.maxOccurance)));
                                // Close the cardinality object, the cardinality array and
                                // properties, in that order; attributes then opens beside
                                // properties in the same relationship item.
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeStartObject("attributes");
                                // Every relationship entry is scanned for each written
                                // relationship, and the attributes of all matching entries go
                                // under this one relationship.
                                for (Map.Entry<String, Object> entryRelationship : EARCRelationshipAttributeMap.entrySet()) {
                                    DMDModels.EARCRelationshipModel value1 = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    // Only the map side is trimmed and lowercased;
                                    // emr.mappedRelationship is compared as is, so a map entry "
                                    // Owns " matches a relationship named "owns" but never one
                                    // named "Owns".
                                    if (value1.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship)) {
                                        for (Object ear : value1.attributeList.toArray()) {
                                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) ear;
                                            // Attributes whose formatted name is empty are
                                            // skipped, so no object is written with an empty key.
                                            if (!(eam.mappedAttribute == null) && Utilities.formatName(eam.mappedAttribute).length() > 0) {
                                                generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
                                                if (!(eam.action == null) && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0)
                                                    generator.write("action:", "delete");
                                                // Precision and the range bounds are truncated to
                                                // int the same way as cardinality.
                                                if (eam.precision != null && eam.precision.length() > 0)
                                                    generator.write("precision", (int) Double.parseDouble(eam.precision));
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
                                                // required is always written, false unless
                                                // isMandatory contains "y" or "t".
                                                if (eam.isMandatory != null && eam.isMandatory.length() > 0 && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1))
                                                    generator.write("required", true);
                                                else
                                                    generator.write("required", false);
                                                int checkSum = 0;
                                                // checkSum records that the dependencyInfo array was
                                                // opened, so it is closed only in that case after
                                                // the three entries.
                                                if (eam.dependencyInfo1 != null && eam.dependencyInfo1.length() > 0 || eam.dependencyInfo2 != null && eam.dependencyInfo2.length() > 0 || eam.dependencyInfo3 != null && eam.dependencyInfo3.length() > 0) {
                                                    checkSum = 1;
                                                    generator.writeStartArray("dependencyInfo");
                                                }
                                                // each dependency entry reads "dependentOn||dependencyRelationship[||excludeSelfContext]"
                                                if (eam.dependencyInfo1 != null && eam.dependencyInfo1.length() > 0) {
                                                    // split takes a regex, so the pipes are escaped.
                                                    // "a||b||yes" gives three parts, while "a||b||"
                                                    // gives two because trailing empty strings are
                                                    // dropped, and then no excludeSelfContext is
                                                    // written. Fewer than two parts makes get(1) throw.
                                                    List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo1.split("\\|\\|"));
                                                    generator.writeStartObject().write("dependentOn", dependencyInfo.get(0)).write("dependencyRelationship", dependencyInfo.get(1));
                                                    if (dependencyInfo.size() == 3) {
                                                        String excludeSelfContext = dependencyInfo.get(2);
                                                        // Only an exact "yes" or "true", ignoring case,
                                                        // counts here, unlike the flags above, which accept
                                                        // any value containing "y" or "t". Any other third
                                                        // part writes false.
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
                                                if (checkSum == 1)
                                                    generator.writeEnd();
                                                // Close properties, then the attribute object.
                                                generator.writeEnd();
                                                generator.writeEnd();
                                            }
                                        }
                                    }
                                }
                                // Close attributes, then the relationship item object and the
                                // array named after the relationship.
                                generator.writeEnd();
                                generator.writeEnd().writeEnd();
                            }
                        }
                        generator.writeEnd();
                    }
                    // Close the context object and the contexts array; data and the entity object
                    // are closed after the branch, so they are closed whether or not a context was
                    // written.
                    generator.writeEnd();
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            // Close entityModels and the root object, then the generator, which also closes the
            // writer.
            generator.writeEnd().writeEnd().close();
        }
        catch (Exception ex) {
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Writes one entityDisplayModel per entry, with attribute display settings and relationship
     * display details from EARCrelationshipAttributeMap.
     */
    public static void GenerateContextualDisplayJSON(OutputStreamWriter writer, HashMap<String, DMDModels.ContextModel> contextMap, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, DMDModels.Metainfo metainfo, HashMap<String, String> nestedAttribute, HashMap<String, DMDModels.EARCAttributeModel> map)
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
                DMDModels.ContextModel temp = contextMap.get(value.Name);
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_" + "entityDisplayModel").write("name", temp.displayName).write("type", "entityDisplayModel").write("domain", "generic").writeStartObject("data");
                if (!(value.ContextValue == null) && !(value.ContextValue.isEmpty())) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context").write(value.ContextType, value.ContextValue).writeEnd();
                    generator.writeStartObject("properties").write(value.ContextType + "IdPath", Utilities.formatName(value.ContextValue)).writeEnd();
                    if (value.attributeList.size() > 0) {
                        generator.writeStartObject("attributes");
                        for (Object eamm : value.attributeList.toArray()) {
                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) eamm;
                            GenerateEARC_DisplayJSONHelper(generator, eam, nestedAttribute, map);
                        }
                        generator.writeEnd();
                    }
                    List<String> processedRelationship = new ArrayList<String>();
                    if (value.mappedRelationshipList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object emrr : value.mappedRelationshipList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) emrr;
                            // Besides the exact-name dedup, null or empty relationship names are
                            // skipped here.
                            if (!processedRelationship.contains(emr.mappedRelationship) && !(emr.mappedRelationship == null) && emr.mappedRelationship.length() > 0) {
                                processedRelationship.add(emr.mappedRelationship);
                                // relationshipType defaults to "Association" through coalesce.
                                // relatedEntityInfo holds one object, closed by the last call in
                                // this chain; the array and properties are closed below.
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").write("externalName", emr.displayName).write("relationshipType", Utilities.formatName(Utilities.coalesce(new String[]{emr.relationshipType, "Association"}))).writeStartArray("relatedEntityInfo").writeStartObject().write("relEntityType", Utilities.formatName(emr.to)).writeEnd();
                                generator.writeEnd();
                                generator.writeEnd();
                                generator.writeStartObject("attributes");
                                for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) {
                                    DMDModels.EARCRelationshipModel value1 = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    if (value1.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship)) {
                                        for (Object ear : value1.attributeList.toArray()) {
                                            DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) ear;
                                            if (!(eam.mappedAttribute == null) && Utilities.formatName(eam.mappedAttribute).length() > 0) {
                                                generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
                                                if (!(eam.action == null) && eam.action.trim().length() > 0 && eam.action.compareToIgnoreCase("delete") == 0)
                                                    generator.write("action:", "delete");
                                                if (eam.displayName != null && eam.displayName.length() > 0)
                                                    generator.write("externalName", eam.displayName);
                                                if (eam.displayType != null && eam.displayType.length() > 0)
                                                    generator.write("displayType", eam.displayType);
                                                // usesReferenceData must be non-null; any non-empty
                                                // value, whatever its text, adds
                                                // referenceEntityInfo.
                                                if (eam.usesReferenceData.length() > 0) {
                                                    generator.writeStartArray("referenceEntityInfo").writeStartObject();
                                                    // thumbnail is always written, as "none" when unset.
                                                    if (eam.referenceDataThumbNail != null && eam.referenceDataThumbNail.length() > 0)
                                                        generator.write("thumbnail", eam.referenceDataThumbNail);
                                                    else
                                                        generator.write("thumbnail", "none");
                                                    // A title "name" becomes "{entity.attributes.name}";
                                                    // without one the list title falls back to
                                                    // "{entity.name}".
                                                    if (eam.referenceDataTitle != null && eam.referenceDataTitle.length() > 0)
                                                        generator.write("listTitle", "{entity.attributes." + eam.referenceDataTitle + "}");
                                                    else
                                                        generator.write("listTitle", "{entity.name}");
                                                    // The subtitle path has no "attributes." segment:
                                                    // "code" gives "{entity.name} - {entity.code}".
                                                    // Without it the subtitle is an empty string.
                                                    if (eam.referenceDataSubTitle != null && eam.referenceDataSubTitle.length() > 0)
                                                        generator.write("listSubTitle", "{entity.name} - {entity." + eam.referenceDataSubTitle + "}");
                                                    else
                                                        generator.write("listSubTitle", "");
                                                    // Close the reference object and the
                                                    // referenceEntityInfo array.
                                                    generator.writeEnd().writeEnd();
                                                }
                                                // Close properties, then the attribute object.
                                                generator.writeEnd();
                                                generator.writeEnd();
                                            }
                                        }
                                    }
                                }
                                // Close attributes, then the relationship item object and its
                                // named array.
                                generator.writeEnd();
                                generator.writeEnd().writeEnd();
                            }
                        }
                        generator.writeEnd();
                    }
                    // Close the context object and the contexts array; data and the entity are
                    // closed after the branch.
                    generator.writeEnd();
                    generator.writeEnd();
                }
                generator.writeEnd().writeEnd();
            }
            generator.writeEnd().writeEnd().close();
        }
        catch (Exception ex) {
            System.out.println(writer.toString() + "error");
            ex.printStackTrace();
        }
    }
}
