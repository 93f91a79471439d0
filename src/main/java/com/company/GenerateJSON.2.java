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

class GenerateJSON {


    /**
     * Writes one attribute object, keyed by the formatted mappedAttribute, into an object the
     * caller has already opened. A nested attribute also recurses into its children.
     */
    public static void GenerateEARC_ValidationModelJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute));
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action:","delete");
        }
        generator.writeStartObject("properties");
        if(eam.precision!=null && eam.precision.length()>0){
            // The text is parsed as a double and truncated toward zero, so "2.0" and "2.9" both
            // give 2. Non-numeric text throws NumberFormatException. rangeTo and rangeFrom follow
            // the same rule.
            generator.write("precision",(int)Double.parseDouble(eam.precision));
        }
        if(eam.rangeToInclusive!=null && eam.rangeToInclusive.length()>0){
            // parseBoolean gives true only for "true" ignoring case, so "yes" writes false.
            generator.write("rangeToInclusive",Boolean.parseBoolean(eam.rangeToInclusive));
        }
        if(eam.rangeFromInclusive!=null && eam.rangeFromInclusive.length()>0){
            generator.write("rangeFromInclusive",Boolean.parseBoolean(eam.rangeFromInclusive));
        }

        if(eam.rangeTo!=null && eam.rangeTo.length()>0){
            generator.write("rangeTo",(int)Double.parseDouble(eam.rangeTo));
        }
        if(eam.rangeFrom!=null && eam.rangeFrom.length()>0){
            generator.write("rangeFrom",(int)Double.parseDouble(eam.rangeFrom));
        }
        // Any value containing y or t in any case counts as true, e.g. "Y", "Yes", "T".
        // isCollection is written only when true, while "required" is always written.
        if(eam.isMultiValued!=null && eam.isMultiValued.length()>0 && (eam.isMultiValued.toLowerCase().indexOf("y") > -1 || eam.isMultiValued.toLowerCase().indexOf("t") > -1)){
            generator.write("isCollection",true);
        }
        if(eam.isMandatory!=null && eam.isMandatory.length()>0 && (eam.isMandatory.toLowerCase().indexOf("y") > -1 || eam.isMandatory.toLowerCase().indexOf("t") > -1)){
            generator.write("required",true);
        }
        else{
            generator.write("required",false);
        }

        // checkSum records whether the dependencyInfo array was opened, so line 101 closes it only
        // then. This test must stay equal to the OR of the three checks below, or the array is
        // left open or closed twice. && binds tighter than ||, so each pair is one check.
        int checkSum = 0;
        if(eam.dependencyInfo1!=null && eam.dependencyInfo1.length()>0 ||
            eam.dependencyInfo2!=null && eam.dependencyInfo2.length()>0 ||
            eam.dependencyInfo3!=null && eam.dependencyInfo3.length()>0){
            checkSum = 1;
            generator.writeStartArray("dependencyInfo");
        }

        if(eam.dependencyInfo1!=null && eam.dependencyInfo1.length()>0){
            // Split on the literal "||" as
            // dependentOn||dependencyRelationship[||excludeSelfContext]. For example "a||b||yes"
            // gives dependentOn a, relationship b, excludeSelfContext true. Fewer than two parts
            // throws IndexOutOfBoundsException. Four or more parts skip excludeSelfContext. split
            // drops trailing empties, so "a||b||" yields two parts and no excludeSelfContext.
            List<String> dependencyInfo = Arrays.asList(eam.dependencyInfo1.split("\\|\\|"));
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
            generator.writeEnd();
        }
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

        if(checkSum==1){
            generator.writeEnd();
        }

        // Closes "properties"; "group" is written as its sibling inside the attribute object,
        // which line 128 closes.
        generator.writeEnd();
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
            boolean checkIdentifier = true;
            // HashMap key order is unspecified, so child attributes come out in hash order, not
            // input order. nestedAttributes maps child key to parent mappedAttribute, matched
            // ignoring case. The parent links must not form a cycle, or the recursion never ends.
            for(String nestedKey : nestedAttributes.keySet()){
                String nestedParent = nestedAttributes.get(nestedKey);
                if(eam.mappedAttribute.compareToIgnoreCase(nestedParent)==0 && attributeModelHashMap.containsKey(nestedKey)) {
                    if(attributeModelHashMap.get(nestedKey) != null){
                        DMDModels.EARCAttributeModel nestedEam = attributeModelHashMap.get(nestedKey);
                        // isNestedGroupIdentifier must be non-null on every nested child. Only
                        // "yes" or "true", ignoring case, mark it.
                        if(nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("yes")==0 || nestedEam.isNestedGroupIdentifier.compareToIgnoreCase("true")==0){
                            checkIdentifier= false;
                        }
                        GenerateEARC_ValidationModelJSONHelper(generator, nestedEam,nestedAttributes,attributeModelHashMap);
                    }
                }
            }
            // When no child is marked as the group identifier, a stand-alone "groupidentifier"
            // entry is added as required.
            if(checkIdentifier){
                generator.writeStartObject("groupidentifier").write("required",true).writeEnd();
            }

            // Closes the single group object and then the "group" array.
            generator.writeEnd();generator.writeEnd();
        }
        generator.writeEnd();
    }

    public static void GenerateEARC_DisplayJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action:","delete");
        }
        if(eam.displayType!=null && eam.displayType.length()>0){
            generator.write("displayType",eam.displayType.toLowerCase());
        }
        else{                //regular textbox
            generator.write("displayType","textbox");
        }
        if(eam.displaySequence!=null){
            generator.write("displaySequence",eam.displaySequence);
        }
        //Support for Single refernce dtype Field
        if(eam.usesReferenceData.length()>0){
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
        // Closes "properties"; the attribute object stays open for "group".
        generator.writeEnd();
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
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
                // The generated identifier defaults to a textbox at displaySequence "0", written
                // as a string.
                generator.writeStartObject("groupidentifier").write("displayType","textbox").write("displaySequence","0").writeEnd();
            }
            generator.writeEnd();generator.writeEnd();
        }
        generator.writeEnd();
    }

    public static void GenerateEARC_DefaultValueJSONHelper(JsonGenerator generator, DMDModels.EARCAttributeModel eam,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        generator.writeStartObject(Utilities.formatName(eam.mappedAttribute)).writeStartObject("properties");
        if(eam.action != null && eam.action.trim().length()>0 && eam.action.compareToIgnoreCase("delete")==0){
            generator.write("action:","delete");
        }
        // A value containing "||" becomes an array: "a||b" gives ["a","b"]. "a||" still gives an
        // array, holding just "a". Otherwise the same key holds a single string.
        if(eam.defaultValue!=null && eam.defaultValue.length()>0 && eam.defaultValue.contains("||")){
            String[] defaultValues = eam.defaultValue.split("\\|\\|");
            generator.writeStartArray("defaultValues");
            for(int index = 0;index<defaultValues.length;index++) {
                generator.write(defaultValues[index]);
            }
            generator.writeEnd();
        }
        else if (eam.defaultValue!=null && eam.defaultValue.length()>0){
            generator.write("defaultValues", eam.defaultValue);
        }
        // Closes "properties". Unlike the other helpers, no groupidentifier entry is added for
        // nested groups here.
        generator.writeEnd();

        //nested case
        if(eam.dataType!=null && eam.dataType.trim().compareToIgnoreCase("nested")==0){
            generator.writeStartArray("group");
            generator.writeStartObject();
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

    public static void GenerateEARC_ManageModelJSON(OutputStreamWriter outputStreamWriter, HashMap<String,Object> EARCmap,HashMap<String,Object> EARCrelationshipAttributeMap,DMDModels.Metainfo metainfo,HashMap<String, String> nestedAttributes,HashMap<String,DMDModels.EARCAttributeModel> attributeModelHashMap){
        try {
            JsonGenerator generator = Json.createGenerator(outputStreamWriter);
            // Only these two branches open the root object. If metainfo is neither value, the
            // named array below has no object to sit in, and the generator throws into the catch.
            if(DMDModels.Metainfo.DataLoadTool==metainfo) {
                generator.writeStartObject().writeStartObject("metaInfo").write("dataIndex","entityModel").write("collectionName", "entityModels").write("responseObjectName", "response").writeEnd();
            }
            if(DMDModels.Metainfo.API==metainfo) {
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = uuid.toString();
                // Opens the root object and clientState with an empty referenceDataValues object,
                // closing both inner objects. A fresh random clientId is used on each call.
                generator.writeStartObject().write("includeRequest", "false").write("clientId",randomUUIDString).writeStartObject("clientState").writeStartObject("referenceDataValues").writeEnd().writeEnd();
            }
            generator.writeStartArray("entityModels");

            for (Map.Entry<String, Object> entry : EARCmap.entrySet()) {
                String key = entry.getKey();
                DMDModels.EARCModel value = (DMDModels.EARCModel) entry.getValue();

                // Entities whose formatted name is empty are skipped entirely.
                if(Utilities.formatName(value.Entity).length()>0){
                    generator.writeStartObject().write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.EARCName,value.Entity}))+"_entityManageModel").write("name", Utilities.formatName(value.Entity)).write("type", "entityManageModel").write("domain", "generic").writeStartObject("data");
                    // The "attributes" object is omitted when the list is empty; "relationships"
                    // below follows the same rule.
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
                    if (value.relationshipTypeList.size() > 0) {
                        generator.writeStartObject("relationships");
                        for (Object obj : value.relationshipTypeList.toArray()) {
                            DMDModels.EARCRelationshipModel emr = (DMDModels.EARCRelationshipModel) obj;

                            // Each mappedRelationship is written once per entity even if listed
                            // several times; the list is rebuilt for every entity. contains runs
                            // before the null check, which ArrayList allows. The match is
                            // case-sensitive.
                            if(!processedRelationship.contains(emr.mappedRelationship) && emr.mappedRelationship!=null && emr.mappedRelationship.length()>0) {
                                processedRelationship.add(emr.mappedRelationship);
                                //write relationships in the JSON
                                generator.writeStartArray(Utilities.formatName(emr.mappedRelationship)).writeStartObject().writeStartObject("properties").write("externalName", emr.displayName).write("relationshipType", Utilities.formatName(Utilities.coalesce(new String[]{emr.relationshipType, "Association"}))).writeStartArray("relatedEntityInfo").writeStartObject().write("relEntityType", Utilities.formatName(emr.to)).writeEnd();
                                // Closes the relatedEntityInfo array; the next writeEnd closes
                                // "properties".
                                generator.writeEnd();
                                //Close properties
                                generator.writeEnd();
                                //Related attributes
                                generator.writeStartObject("attributes");
                                // The whole relationship attribute map is scanned once for every
                                // distinct relationship.
                                for (Map.Entry<String, Object> entryRelationship : EARCrelationshipAttributeMap.entrySet()) {
                                    String relkey = entryRelationship.getKey();
                                    DMDModels.EARCRelationshipModel relValue = (DMDModels.EARCRelationshipModel) entryRelationship.getValue();
                                    // This matches only when emr.mappedRelationship is already
                                    // lower case with no surrounding blanks, because just
                                    // relValue's side is trimmed and lowered.
                                    // relValue.mappedRelationship must be non-null.
                                    if (relValue.mappedRelationship.trim().toLowerCase().contentEquals(emr.mappedRelationship)) {
                                        //we have an attribute within a relationship such as  qAl_dataArtifactInstance
                                        for (Object attrobj : relValue.attributeList.toArray()) {
                                            DMDModels.EARCAttributeModel relEam = (DMDModels.EARCAttributeModel) attrobj;
                                            if(relEam.mappedAttribute!=null && Utilities.formatName(relEam.mappedAttribute).length()>0){
                                                generator.writeStartObject(Utilities.formatName(relEam.mappedAttribute));
                                                if(relEam.action != null && relEam.action.trim().length()>0 && relEam.action.compareToIgnoreCase("delete")==0){
                                                    generator.write("action:","delete");
                                                }
                                                generator.writeStartObject("properties").write("externalName", relEam.displayName);
                                                if (relEam.Group != null && relEam.Group.length() > 0) {
                                                    generator.write("groupName", relEam.Group);
                                                }

                                                // Any value containing y or t in any case marks the
                                                // entity identifier.
                                                if (relEam.isEntityIdentifier != null && relEam.isEntityIdentifier.length() > 0 && (relEam.isEntityIdentifier.toLowerCase().indexOf("y") > -1 || relEam.isEntityIdentifier.toLowerCase().indexOf("t") > -1)) {
                                                    generator.write("isEntityIdentifier", true);
                                                }
                                                // Reference-typed attributes are always written as
                                                // "string". usesReferenceData must be non-null.
                                                if(relEam.dataType != null && relEam.usesReferenceData.trim().length()==0){
                                                    generator.write("dataType", Utilities.coalesce(new String[]{relEam.dataType.toLowerCase(),"string"}));
                                                }
                                                else{
                                                    generator.write("dataType", "string");
                                                }


                                                if (relEam.usesReferenceData.trim().length() > 0) {
                                                    generator.write("isReferenceType", true).writeStartArray("referenceEntityInfo").writeStartObject().write("refRelationshipName", "hasReferenceTo").write("refEntityType", Utilities.formatName(relEam.usesReferenceData)).writeEnd().writeEnd();
                                                }

                                                generator.writeEnd().writeEnd();
                                            }
                                        }
                                    }


                                }
                                // Closes "attributes", then the relationship's single object; the
                                // array is closed after it.
                                generator.writeEnd();
                                generator.writeEnd();
                                //Close the relationship
                                generator.writeEnd();
                            }
                            //end of loop
                        }
                        generator.writeEnd(); //relationship
                    }
                    // Closes "data" and then the entity model object.
                    generator.writeEnd().writeEnd(); //data
                }
            }

            // Closes entityModels and the root object. close also closes the caller's writer, but
            // only on success. After an exception the output may be partial and unclosed.
            generator.writeEnd().writeEnd().close();
        }catch(Exception ex){
            System.out.println(outputStreamWriter.toString());
            ex.printStackTrace();
        }


    }

}
