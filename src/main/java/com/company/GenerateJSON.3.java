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

import com.company.DMDModels.EARCAttributeModel;
import com.company.DMDModels.EARCModel;
import com.company.DMDModels.EARCRelationshipModel;
import com.company.DMDModels.Metainfo;

/**
 * Each method writes one complete JSON document to the writer: an optional header, then an
 * "entityModels" array with one object per entity in EARCmap. All values in the maps are cast to
 * EARCModel or EARCRelationshipModel, and any other type fails the cast inside the try.
 */
class GenerateJSON
{
    // Generate EARC JSON for entity Validation model
    public static void GenerateEARC_ValidationModelJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Writes one entityValidationModel per entity. Attributes that carry no validation rule
        // are skipped. Each relationship carries its cardinality and the validation properties of
        // its attributes.
        try
        {
            JsonGenerator generator = Json.createGenerator(writer);

            // Start metainfo
            if (Metainfo.DataLoadTool == metainfo)
            {
                // The DataLoadTool header opens the root object that is closed at "End
                // collection". The "metaInfo" object inside it is closed straight away.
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
                // The API header opens the same root object. includeRequest is written as the
                // string "false", not a JSON boolean. clientId is a fresh random UUID, so two runs
                // over the same input never give identical output.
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

                // Entities with an empty Entity name are skipped completely. Entity is read
                // without a null check.
                if (value.Entity.isEmpty())
                    continue;

                // entity validation model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityValidationModel");
                generator.write("name", Utilities.formatName(value.Entity));
                generator.write("type", "entityValidationModel");
                generator.write("domain", "generic");
                generator.writeStartObject("data"); // Start data

                // The attributes object is written whenever the list is non-empty, even if every
                // attribute is then skipped, which leaves an empty object.
                if (value.attributeList.size() > 0) // attributes
                {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) // attribute loop
                    {
                        EARCAttributeModel eam = (EARCAttributeModel) obj;
                        // An attribute is left out of the validation model when it has no
                        // precision, is not multi-valued, is not mandatory and all three
                        // dependencyInfo fields are blank. "Multi-valued" and "mandatory" mean the
                        // lower-cased text contains a y or a t anywhere, so "Yes", "TRUE" and "t"
                        // all count. The dependencyInfo fields are trimmed here without a null
                        // check.
                        if (((eam.precision == null) || (eam.precision.length() <= 0)) && ((eam.isMultiValued == null) || (eam.isMultiValued.length() <= 0)
                                || (eam.isMultiValued.length() > 0)
                                && ((eam.isMultiValued.toLowerCase().indexOf("y") <= -1)
                                && (eam.isMultiValued.toLowerCase().indexOf("t") <= -1))) && ((eam.isMandatory == null) || (eam.isMandatory.length() <= 0)
                                || (eam.isMandatory.length() > 0)
                                && ((eam.isMandatory.toLowerCase().indexOf("y") <= -1)
                                && (eam.isMandatory.toLowerCase().indexOf("t") <= -1))) && (eam.dependencyInfo1.trim().length() <= 0) && (eam.dependencyInfo2.trim().length() <= 0) && (eam.dependencyInfo3.trim().length() <= 0))
                            continue;

                        GenerateEARC_ValidationModelJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);

                    }
                    generator.writeEnd(); // end attributes
                }

                // Duplicate tracking is per entity. The same relationship under another entity is
                // written again there.
                List<String> processedRelationship = new ArrayList<String>();

                if (value.relationshipTypeList.size() > 0) // relationships
                {
                    generator.writeStartObject("relationships");
                    for (Object obj : value.relationshipTypeList.toArray()) // relationship loop
                    {
                        EARCRelationshipModel emr = (EARCRelationshipModel) obj;
                        // Each relationship name becomes a key in the "relationships" object, so
                        // only its first occurrence per entity is written. The match is exact and
                        // case-sensitive, and the list is rebuilt for each entity.
                        if (processedRelationship.contains(emr.mappedRelationship))
                            continue;

                        // Each relationship is written as an array holding one object with
                        // "properties" and "attributes".
                        processedRelationship.add(emr.mappedRelationship);

                        // start mapped relationship
                        generator.writeStartArray(Utilities.formatName(emr.mappedRelationship))
                                .writeStartObject()
                                .writeStartObject("properties")

                                // start cardinality
                                .writeStartArray("cardinality")
                                .writeStartObject();

                        if ((emr.minOccurance != null)
                                && (emr.minOccurance.length() > 0))
                        {
                            // Numbers are parsed as double and truncated toward zero, so "1.0"
                            // gives 1 and "2.9" gives 2. Text that is not a number throws
                            // NumberFormatException, which stops generation for all entities in
                            // the catch below.
                            generator.write("minimum", (int) Double.parseDouble(emr.minOccurance));
                        }
                        else
                        {
                            // A blank minimum defaults to 0. A blank maximum is left out instead.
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
                            String relkey = entryRelationship.getKey();

                            // The match trims and lower-cases only the map entry's name, not
                            // emr.mappedRelationship. So " Parent " matches "parent" but never
                            // "Parent". Attributes from every matching entry go into the one
                            // attributes object.
                            EARCRelationshipModel relValue
                                    = (EARCRelationshipModel)
                                    entryRelationship.getValue();


                            // Find only related relationships here
                            if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship))
                            {
                                for (Object attrobj : relValue.attributeList.toArray()) // relationship-attribute array extract loop
                                {
                                    EARCAttributeModel relEam = (EARCAttributeModel) attrobj;

                                    // skip invalid entries
                                    if ((relEam.mappedAttribute == null)
                                            || (Utilities.formatName(relEam.mappedAttribute).length() <= 0))
                                        continue;

                                    generator.writeStartObject(Utilities.formatName(relEam.mappedAttribute));

                                    // Only an action equal to "delete", ignoring case, is written.
                                    // Surrounding spaces such as " delete" stop the match.
                                    if ((relEam.action != null) && (relEam.action.trim().length() > 0) && (relEam.action.compareToIgnoreCase("delete") == 0))
                                        generator.write("action:", "delete");

                                    // start properties
                                    generator.writeStartObject("properties");

                                    if ((relEam.precision != null) && (relEam.precision.length() > 0))
                                    {
                                        generator.write("precision", (int) Double.parseDouble(relEam.precision));
                                    }

                                    if ((relEam.rangeToInclusive != null) && (relEam.rangeToInclusive.length() > 0))
                                    {
                                        // Boolean.parseBoolean is true only for "true", in any
                                        // case. Unlike isMultiValued and isMandatory, "yes" or "y"
                                        // here gives false.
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

                                    // isCollection is written only when true. required, below, is
                                    // always written as true or false.
                                    if ((relEam.isMultiValued != null) && (relEam.isMultiValued.length() > 0) && ((relEam.isMultiValued.toLowerCase().indexOf("y") > -1) || (relEam.isMultiValued.toLowerCase().indexOf("t") > -1)))
                                    {
                                        generator.write("isCollection", true);
                                    }

                                    if ((relEam.isMandatory != null) && (relEam.isMandatory.length() > 0) && ((relEam.isMandatory.toLowerCase().indexOf("y") > -1) || (relEam.isMandatory.toLowerCase().indexOf("t") > -1)))
                                    {
                                        generator.write("required", true);
                                    }
                                    else
                                    {
                                        generator.write("required", false);
                                    }

                                    // checkSum is 1 only when the dependencyInfo array was opened.
                                    // The closing writeEnd after the three blocks depends on it,
                                    // so the array is closed exactly when it was opened.
                                    int checkSum = 0;

                                    if (((relEam.dependencyInfo1 != null) && (relEam.dependencyInfo1.length() > 0))
                                            || ((relEam.dependencyInfo2 != null) && (relEam.dependencyInfo2.length() > 0))
                                            || ((relEam.dependencyInfo3 != null) && (relEam.dependencyInfo3.length() > 0)))
                                    {
                                        checkSum = 1;
                                        // The array is shared by all three dependencyInfo fields,
                                        // and each non-empty field adds one object to it.
                                        generator.writeStartArray("dependencyInfo");
                                    }

                                /*
                                Each dependency entry is "dependentOn||dependencyRelationship" with an
                                optional third part; when present, excludeSelfContext is written as true
                                for "yes" or "true" and as false otherwise.
                                 */

                                    if ((relEam.dependencyInfo1 != null) && (relEam.dependencyInfo1.length() > 0))
                                    {
                                        // The separator is split as a regex, so each | is escaped.
                                        // For example, "Color||parent||yes" gives ["Color",
                                        // "parent", "yes"]. An entry with no "||" has one part, so
                                        // get(1) throws IndexOutOfBoundsException and the catch
                                        // below ends the whole output. split drops trailing empty
                                        // strings, so "Color||parent||" gives two parts and
                                        // excludeSelfContext is not written.
                                        List<String> dependencyInfo = Arrays.asList(relEam.dependencyInfo1.split("\\|\\|"));
                                        generator
                                                .writeStartObject()
                                                .write("dependentOn", dependencyInfo.get(0))
                                                .write("dependencyRelationship", dependencyInfo.get(1))
                                        ;

                                        // excludeSelfContext is written only when there are
                                        // exactly three parts. A fourth part drops it completely
                                        // instead of being ignored.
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
                                    if (checkSum == 1)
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

            // Closing the generator ends the root object and flushes the output. The underlying
            // writer is closed with it. When an exception is thrown, this line is skipped and
            // whatever was already written stays as it is.
            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

    // Generate EARC JSON for entity Display model
    public static void GenerateEARC_DisplayJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, HashMap<String, Object> EARCrelationshipAttributeMap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Writes one entityDisplayModel per entity. Every attribute is passed to the display
        // helper without filtering. Relationships carry externalName, relationshipType, related
        // entity type and display properties for their attributes.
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

                if (value.Entity.isEmpty())
                    continue;

                // entity Display model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityDisplayModel");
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

                        if (processedRelationship.contains(emr.mappedRelationship))
                            continue;

                        // This blank check comes after the duplicate check, and only non-blank
                        // names are recorded. So a blank name never enters processedRelationship.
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
                        for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) // relationship-attribute loop
                        {
                            String relkey = entryRelationship.getKey();

                            EARCRelationshipModel relValue
                                    = (EARCRelationshipModel)
                                    entryRelationship.getValue();


                            // Find only related relationships here
                            if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship))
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
                                        generator.write("action:", "delete");

                                    // start properties
                                    generator.writeStartObject("properties");

                                    if ((relEam.displayName != null) && (relEam.displayName.length() > 0))
                                    {
                                        generator.write("externalName", relEam.displayName);
                                    }

                                    if ((relEam.displayType != null) && (relEam.displayType.length() > 0))
                                    {
                                        generator.write("displayType", relEam.displayType);
                                    }

                                    // Any non-empty usesReferenceData, whatever its text, writes
                                    // the referenceEntityInfo block. The field is read without a
                                    // null check.
                                    if (relEam.usesReferenceData.length() > 0)
                                    {
                                        generator
                                                .writeStartArray("referenceEntityInfo")
                                                .writeStartObject();
                                        // With no thumbnail, the literal "none" is written.
                                        if ((relEam.referenceDataThumbNail != null) && (relEam.referenceDataThumbNail.length() > 0))
                                            generator.write("thumbnail", relEam.referenceDataThumbNail);
                                        else
                                            generator.write("thumbnail", "none");

                                        // A title of "color" gives "{entity.attributes.color}".
                                        // With no title, "{entity.name}" is used.
                                        if ((relEam.referenceDataTitle != null) && (relEam.referenceDataTitle.length() > 0))
                                            generator.write("listTitle", "{entity.attributes." + relEam.referenceDataTitle + "}");
                                        else
                                            generator.write("listTitle", "{entity.name}");

                                        // The subtitle is not placed under attributes: "type"
                                        // gives "{entity.name} - {entity.type}". With no subtitle,
                                        // an empty string is written.
                                        if ((relEam.referenceDataSubTitle != null) && (relEam.referenceDataSubTitle.length() > 0))
                                            generator.write("listSubTitle", "{entity.name} - {entity." + relEam.referenceDataSubTitle + "}");
                                        else
                                            generator.write("listSubTitle", "");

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

            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

    // Generate EARC JSON for entity Default values model
    public static void GenerateEARC_DefaultValueJSON(OutputStreamWriter writer, HashMap<String, Object> EARCmap, Metainfo metainfo, HashMap<String, String> nestedAttributes, HashMap<String, EARCAttributeModel> attributeModelHashMap)
    {
        // Writes one entityDefaultValuesModel per entity, and only for entities with at least one
        // attribute that has a non-blank default value. Relationships are never written here.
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
                // Same API header as the other methods, except clientState holds an empty
                // "defaultValues" object instead of "referenceDataValues".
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

                if (value.Entity.isEmpty())
                    continue;

                // First pass over the attributes. It decides whether the entity is written at all,
                // and records which attributes carry a default value.
                boolean notFound = true;
                List<String> foundDefault = new ArrayList<String>();
                for (Object obj : value.attributeList.toArray()) // attribute loop
                {
                    EARCAttributeModel eam = (EARCAttributeModel) obj;

                    // collect attributes that have a default value
                    if ((eam.defaultValue != null) && (eam.defaultValue.trim().length() > 0))
                    {
                        // The key is Entity plus "||" plus mappedAttribute. Two attributes sharing
                        // a mappedAttribute are both written if either one has a default value.
                        foundDefault.add(value.Entity + "||" + eam.mappedAttribute);
                        notFound = false;
                    }

                }

                if (notFound) continue;

                // entity default values model id
                generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName, value.Entity})) + "_entityDefaultValuesModel");
                generator.write("name", Utilities.formatName(value.Entity));
                generator.write("type", "entityDefaultValuesModel");
                generator.write("domain", "generic");
                generator.writeStartObject("data"); // Start data

                // Always true at this point, because the loop above found at least one attribute.
                if (value.attributeList.size() > 0) // attributes
                {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) // attribute loop
                    {
                        EARCAttributeModel eam = (EARCAttributeModel) obj;
                        // Only attributes recorded in the first pass reach the helper.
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

            generator.close();
        }
        catch (Exception ex)
        {
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

}
