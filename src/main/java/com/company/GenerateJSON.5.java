package com.company;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.stream.JsonGenerator;
import javax.swing.JOptionPane;

/**
 * Builds data-load JSON documents with the javax.json streaming JsonGenerator. Every start must be
 * matched by an end in reverse order, and the generator does not detect duplicate keys, so the
 * nesting notes below must be kept in step with any change.
 */
class GenerateJSON {

    /**
     * Writes one entityDefaultValuesModel per EARC entry that has at least one non-blank default.
     * EARCmap values must be ContextModel instances, and contextMap must hold each entry's Name,
     * because its displayName becomes the entity name.
     */
    public static void GenerateContextualDefaultValueJSON(OutputStreamWriter writer,
                                           HashMap<String, DMDModels.ContextModel> contextMap,
                                           HashMap<String,Object> EARCmap, DMDModels.Metainfo metainfo,
                                           HashMap<String,String> nestedAttributes,
                                           HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap) {
        try {

            JsonGenerator generator = Json.createGenerator(writer);
            // Both header branches leave the root object open. The entityModels array is written
            // into it and closed at the end.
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
                DMDModels.ContextModel context = contextMap.get(value.Name);
                boolean notFound = true;
                List<String> foundDefault = new ArrayList<>();

                for (Object obj: value.attributeList.toArray()) {
                    DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                    if (eam.defaultValue != null &&
                            eam.defaultValue.trim().length() > 0) {
                        // Keys are Name||mappedAttribute, and Name is fixed within one entry. So
                        // an attribute is written below whenever any attribute with the same
                        // mappedAttribute has a non-blank default.
                        foundDefault.add(value.Name + "||" + eam.mappedAttribute);
                        notFound = false;
                    }
                }
                // An entry with no non-blank default produces no output.
                if (!notFound) {
                    generator.writeStartObject()
                            .write("id", Utilities.formatName(Utilities.coalesce(new String[]{value.Name, value.InternalName})) + "_entityDefaultValuesModel")
                            .write("name", context.displayName)
                            .write("type", "entityDefaultValuesModel")
                            .write("domain", "generic")
                            .writeStartObject("data");

                    // The context key is ContextType itself, and properties gets ContextType plus
                    // IdPath. For example, a type of x gives xIdPath.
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
                                if (foundDefault.contains(value.Name + "||" + eam.mappedAttribute)) {
                                GenerateEARC_DefaultValueJSONHelper(generator, eam, nestedAttributes, attributeModelHashMap);
                                }

                            }
                            generator.writeEnd();
                        }

                        if (value.mappedRelationshipList.size() > 0) {

                        }

                        // Closes, in order, the context element, the contexts array, data and the
                        // entity object.
                        generator.writeEnd().writeEnd();
                        generator.writeEnd();
                        generator.writeEnd();
                    }

                }


            }
            // Closes entityModels and the root object. close() on the generator also closes
            // writer.
            generator.writeEnd().writeEnd().close();

        } catch (Exception ex) {
            // Errors are printed and swallowed, so the caller gets no signal and the output may
            // hold a partial document.
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes the _root node, then one taxonomy entity per row, then one entity per category.
     * globalVars must supply locale, source and domain; a missing key fails in toString and ends
     * in the catch below.
     */
    public static void GenerateCategoryJSON(OutputStreamWriter writer,
                                     HashMap<String, DMDModels.CategoriesModel> map, DMDModels.Metainfo metainfo,
                                     HashMap<Integer,Object> taxonomyData, HashMap globalVars) {
        try {

            JsonGenerator generator = Json.createGenerator(writer);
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

           // taxonomyData keys must run from 0 to size-1 without gaps, because a missing key
           // yields a null row.
           for (int x=0; x<taxonomyData.size(); x++) {
               Map<String,String> rowMap = (Map<String, String>) taxonomyData.get(x);
               String internalName = "";
               String name = "";
               String type = "taxonomy";
               String displayName = "";


               // The id falls back from INTERNAL NAME to NAME. The entity name is DISPLAY NAME,
               // and it stays empty when that column is absent.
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

               // Five chained ends close the value object, values, externalName, attributes and
               // data; the next line closes the entity.
               generator.writeStartObject();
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

            for (Map.Entry<String, DMDModels.CategoriesModel> entry : map.entrySet()) {
                DMDModels.CategoriesModel value = entry.getValue();
                generator.writeStartObject()
                        .write("id", Utilities.formatName(value.InternalName))
                        .write("name", value.displayName)
                        .write("type", Utilities.formatName(value.Type))
                        .writeStartObject("data");

                if (value.attributeList.size() > 0) {
                    generator.writeStartObject("attributes");
                    for (Object obj : value.attributeList.toArray()) {
                        DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                        // Every attribute writes under the same key, externalName, carrying its
                        // displayName.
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

                if (value.ParentCategory.size() > 0) {
                    generator.writeStartArray("contexts");
                    generator.writeStartObject();
                    generator.writeStartObject("context")
                            .write("taxonomy", value.BelongsToTaxonomy)
                            .writeEnd();

                    generator.writeStartObject("properties")
                            .write("taxonomyIdPath", Utilities.formatName(value.BelongsToTaxonomy))
                            .writeEnd();

                    generator.writeStartObject("relationships");
                    // belongsto is written once per attribute, so a category with no attributes
                    // gets an empty relationships object.
                    for (Object obj : value.attributeList.toArray()) {
                        DMDModels.EARCAttributeModel eam = (DMDModels.EARCAttributeModel) obj;
                        if (value.ParentCategory.size() > 0) {
                            generator.writeStartArray("belongsto");
                            for (String parentName : value.ParentCategory) {
                                parentName = Utilities.formatName(parentName);
                                // A parent that formats to blank is linked to the _root
                                // classification written first.
                                if (parentName == null || parentName.trim().length() == 0) {
                                    parentName = "_root";
                                }
                                generator.writeStartObject()
                                        .writeStartObject("relTo")
                                        .write("id", parentName)
                                        .write("type", "classification")
                                        .writeEnd()
                                        .writeEnd();
                            }
                        }
                        generator.writeEnd(); // ends Relationship array
                    }
                    // Closes relationships, the context element and the contexts array.
                    generator.writeEnd()
                            .writeEnd()
                            .writeEnd();

                }

                // Closes data and then the category object.
                generator.writeEnd();
                generator.writeEnd();
            }
            generator.writeEnd();
            // Closes the root object; close() on the generator also closes writer.
            generator.writeEnd().close();

        } catch (Exception ex) {
            System.out.println(writer.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Writes one file per named reference data set that yields attribute values. When
     * relationships are present, it reads the file back for DataLoader, and it also loads the file
     * when apiCall is set.
     */
    public static void GenerateReferenceEntityAttributeValuesJSON(String path, HashMap<String, DMDModels.ReferenceDataValues> referenceDataValuesMap,
                                                    HashMap<String, DMDModels.ReferenceModel> referenceModelMap,
                                                    DMDModels.Metainfo metainfo, HashMap globalVars, boolean apiCall,
                                                    String webURL, String tenantID, String jsonFilesRootFolder,
                                                    String pathDelimiter) {
        int refFileNameIterator = 0;
        for (Map.Entry<String, DMDModels.ReferenceDataValues> entry: referenceDataValuesMap.entrySet()) {
            DMDModels.ReferenceDataValues referenceDataValues = entry.getValue();

           if (referenceDataValues != null && referenceDataValues.referenceDataName != null) {
               refFileNameIterator++;
               boolean relationshipsFound = false;
               DMDModels.ReferenceModel referenceModel = referenceModelMap.get(referenceDataValues.referenceDataName);
               List<DMDModels.ReferenceEntity> entityList = new ArrayList<>();

               for (Object o : referenceDataValues.listReferenceDataValue.toArray()) {
                  DMDModels.ReferenceData referenceData = (DMDModels.ReferenceData) o;
                  if (referenceData != null & referenceData.referenceDataName != null) {
                      if (referenceData.referenceDataName.length() > 0) {
                          DMDModels.ReferenceEntity referenceEntity = new DMDModels.ReferenceEntity();
                          referenceEntity.referenceEntityType = referenceData.referenceDataName;
                          if (referenceModel != null && referenceModel.list != null) {

                              for (Object c : referenceModel.list.toArray()) {
                                  DMDModels.ReferenceModelAttribute rma = (DMDModels.ReferenceModelAttribute) c;
                                  Integer i = 0;
                                  // i is the 1-based position in referenceData.Attribute and is
                                  // advanced before the null check, so a null entry still uses up
                                  // its slot. For example, the third value is taken when the
                                  // formatted dataLoadMap equals attribute3.
                                  for (String attrVal : referenceData.Attribute) {
                                      i++;
                                      if (attrVal != null) {
                                          if (Utilities.formatName(rma.getDataLoadMap()).contentEquals("attribute" + i.toString()) && attrVal.length() > 0) {
                                              DMDModels.ReferenceEntityAttrvalPair avPair =
                                                      new DMDModels.ReferenceEntityAttrvalPair();
                                                  // A flag counts as set when its lower-cased text
                                                  // contains y or t, so Yes, TRUE and Y all qualify.
                                                  // If several attributes match, the last one wins.
                                                  if (rma.getIsEntityIdentifier() != null &&
                                                     (rma.getIsEntityIdentifier().toLowerCase().contains("y") || rma.getIsEntityIdentifier().toLowerCase().contains("t"))) {
                                                      referenceEntity.entityIdentifier = attrVal;
                                                  }
                                                  if (rma.getIsExternalName() != null &&
                                                     (rma.getIsExternalName().toLowerCase().contains("y") || rma.getIsExternalName().toLowerCase().contains("t"))) {
                                                      referenceEntity.externalName = attrVal;
                                                  }
                                                  avPair.Name = rma.getMappedAttribute();
                                                  avPair.Value = attrVal;
                                                  referenceEntity.NameValue.add(avPair);

                                          }
                                      }

                                  }

                                  i = 0;
                                  for (String relVal : referenceData.Relationship) {
                                      i++;
                                      if (relVal != null) {
                                          if (Utilities.formatName(rma.getDataLoadMap()).contentEquals("relationship" + i.toString()) && relVal.length() > 0) {
                                              DMDModels.ReferenceEntityRelvalPair relvalPair = new DMDModels.ReferenceEntityRelvalPair();
                                              relvalPair.relToEntity = relVal;
                                              relvalPair.relName = rma.getMappedRelationship();
                                              relvalPair.relToEntityType = rma.earcRelationshipModel.to;
                                              relvalPair.relToType = rma.earcRelationshipModel.relationshipType;

                                              // Scans the whole model, not just rma.
                                              // relToEntityIdentifier becomes the mapped attribute
                                              // of the last attribute flagged as identifier, and
                                              // stays null if none is flagged.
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
                              // An entity is kept even when no pairs matched. When there is no
                              // model list, the row is only reported and then dropped.
                              entityList.add(referenceEntity);
                           } else {
                              System.out.println("this is issue:" + referenceData.referenceDataName);
                          }
                      }
                  }
               }

               boolean hasRecords = false;
               // Pairs are only created with non-empty values, so this becomes true as soon as any
               // entity holds an attribute pair. Sets that have only relationships, or no matches
               // at all, produce no file.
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
                       // The counter only advances for entries that have a name, so files are
                       // numbered from 1 in map iteration order, which a HashMap leaves
                       // unspecified. For example, the third such entry, named Color, yields
                       // 3-ColorReferenceValueEntity.json. path is joined without a separator, so
                       // it must end with one.
                       String fileName =  refFileNameIterator + "-" + referenceDataValues.referenceDataName + "ReferenceValueEntity.json";
                       outputStream = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(path + fileName)));
                       GenerateJSON.GenerateReferenceEntityAttributeJSONHelper(outputStream, entityList, metainfo,
                                globalVars, relationshipsFound);

                       if (relationshipsFound) {
                          // The helper closes its generator, which also closes outputStream, so
                          // the file is complete on disk before it is read back here. Reading it
                          // relies on the DataLoadTool header, because metaInfo.collectionName
                          // names the array to extract.
                          InputStream fis = new FileInputStream(path + fileName);
                          JsonReader jsonReader = Json.createReader(fis);
                          JsonObject jsonObject = jsonReader.readObject();

                          JsonObject typeOfLoad = jsonObject.getJsonObject("metaInfo");
                          JsonArray jsonArray = jsonObject.getJsonArray(typeOfLoad.getString("collectionName"));

                          DataLoader.createRefDataBlob(jsonArray.toString(), fileName, path);

                       }

                       // The load folder is built from jsonFilesRootFolder, not from path. Both
                       // must name the same folder for the file just written to be the one that
                       // gets loaded.
                       if (apiCall) {
                           DataLoader.LoadData(webURL, tenantID, "create",
                                   jsonFilesRootFolder + "31-referencedata" + pathDelimiter, fileName);
                       }
                   } catch (FileNotFoundException e) {
                       // Only FileNotFoundException is handled here; any other exception leaves
                       // this method.
                       JOptionPane.showMessageDialog(null, "Error in reference data creation " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                   }


               }

            }
        }


    }

    /**
     * Streams the entities of one reference data set, then closes outputStream. globalVars must
     * supply locale, source and domain.
     */
    public static void GenerateReferenceEntityAttributeJSONHelper(OutputStreamWriter outputStream, List<DMDModels.ReferenceEntity> entityList,
                                                                  DMDModels.Metainfo metainfo, HashMap globalVars, boolean relationshipsFound) {
        JsonGenerator generator = Json.createGenerator(outputStream);
        UUID uuid = UUID.randomUUID();
        String randomUUIDString = uuid.toString();

        if (DMDModels.Metainfo.DataLoadTool == metainfo) {
            generator.writeStartObject()
                    .writeStartObject("metaInfo")
                    .write("dataIndex", "entityData")
                    .write("collectionName", "entities")
                    .write("responseObjectName", "response");

            // rsConnect is chosen when any entity carries relationships, and appService otherwise.
            if (relationshipsFound) {
                generator.write("apiCall", "rsConnect");
            } else {
                generator.write("apiCall", "appService");
            }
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
            // Entities without an identifier are left out entirely. Each written entity gets a
            // fresh random id, so the output differs from run to run.
            if (referenceEntity.entityIdentifier != null) {
                generator.writeStartObject()
                        .write("id", UUID.randomUUID().toString());
                generator.write("name", referenceEntity.externalName == null ?
                        referenceEntity.entityIdentifier : referenceEntity.externalName);
                generator.write("type", Utilities.formatName(referenceEntity.referenceEntityType));
                generator.write("domain", globalVars.get("domain").toString());
                generator.writeStartObject("data")
                        .writeStartObject("attributes");
                for (Object o : referenceEntity.NameValue.toArray()) {
                    DMDModels.ReferenceEntityAttrvalPair avPair = (DMDModels.ReferenceEntityAttrvalPair) o;

                    String locale = (avPair.forLocale == null) ? globalVars.get("locale").toString() : avPair.forLocale;
                    String attributeName = avPair.Name;
                    // The name externalName is kept as written, in any letter case; every other
                    // attribute name goes through formatName.
                    if (!attributeName.equalsIgnoreCase("externalName")) {
                        attributeName = Utilities.formatName(attributeName);
                    }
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

                generator.writeStartObject("relationships");
                for (Object o : referenceEntity.RelNameValue.toArray()) {
                    DMDModels.ReferenceEntityRelvalPair relvalPair = (DMDModels.ReferenceEntityRelvalPair) o;
                    String relationshipName = Utilities.formatName(relvalPair.relName);
                    // Each pair writes its own array, keyed by the formatted relationship name and
                    // holding one object. The target is addressed through the attribute named by
                    // relToEntityIdentifier, which is used as a key and so must not be null.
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
                // Closes relationships, data and the entity object, in that order.
                generator.writeEnd();
                generator.writeEnd();
                generator.writeEnd();
            }
        }

        generator.writeEnd();
        generator.writeEnd().close();

    }


}
