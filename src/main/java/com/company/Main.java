package com.company;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Starts the form, and converts the workbooks it names into JSON files in numbered folders under
 * jsonPath. In load mode every file is sent to the instance right after it is written.
 */
class Main {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new InputForm().start());
    }

    /** Converts the chosen workbooks; the names are file names in sourcePath, "" when not chosen. */
    static void ProcessDataModel(String sourcePath, String jsonPath, String tenantID, boolean generateSeedData,
                                 String baseDMD, String referenceDMD, String taxonomyDMD, String damDMD,
                                 String damCustDMD, String govModel, String wfModel, String authModel) {
        ProcessDataModelAPI(sourcePath, jsonPath, tenantID, null, generateSeedData, baseDMD, referenceDMD,
                taxonomyDMD, damDMD, damCustDMD, govModel, wfModel, authModel);
    }

    /**
     * Converts as ProcessDataModel does and, when url is not blank, loads each file into the
     * instance at url right after writing it.
     */
    static void ProcessDataModelAPI(String sourcePath, String jsonPath, String tenantID, String url,
                                    boolean generateSeedData, String baseDMD, String referenceDMD,
                                    String taxonomyDMD, String damDMD, String damCustDMD, String govModel,
                                    String wfModel, String authModel) {
        if (url != null && url.trim().isEmpty())
            url = null;
        if (generateSeedData)
            processSeedData(sourcePath, jsonPath, tenantID, url);

        Map<String, HashMap<Integer, Object>> sheets;
        if ((sheets = readWorkbook(sourcePath, baseDMD)) != null)
            processAppModel(sheets, "base", "thing", jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, referenceDMD)) != null)
            processReferenceModel(sheets, jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, taxonomyDMD)) != null)
            processTaxonomyModel(sheets, jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, damDMD)) != null)
            processAppModel(sheets, "dam", "digitalAsset", jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, damCustDMD)) != null)
            processAppModel(sheets, "damcustomer", "digitalAsset", jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, govModel)) != null)
            processGovernanceModel(sheets, jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, wfModel)) != null)
            processWorkflowModel(sheets, jsonPath, tenantID, url);
        if ((sheets = readWorkbook(sourcePath, authModel)) != null)
            processAuthorizationModel(sheets, jsonPath, tenantID, url);
    }

    // ---------------------------------------------------------------- seed data

    private static void processSeedData(String sourcePath, String jsonPath, String tenantID, String url) {
        JSONTemplates.BaseJSONTemplate[] seed = {new JSONTemplates.SeedJSONTemplate(),
                new JSONTemplates.DomainJSONTemplate(), new JSONTemplates.AttributeModelsJSONTemplate(),
                new JSONTemplates.RelationshipTypeJSONTemplate(), new JSONTemplates.EntityTypeGenericJSONTemplate(),
                new JSONTemplates.EntityTypeTaxonomyJSONTemplate(), new JSONTemplates.SourceJSONTemplate(),
                new JSONTemplates.SystemLocaleJSONTemplate("en-US"), new JSONTemplates.SystemRolesJSONTemplate(),
                new JSONTemplates.SystemUsersJSONTemplate(), new JSONTemplates.AuthzModelsJSONTemplate()};
        String[] seedNames = {"1-Lists", "2-Domains", "3-AttributeModelLists", "4-RelationshipModelLists",
                "5-GenericEntityTypes", "6-TaxonomyEntityTypes", "7-Sources", "8-SystemLocale", "9-SystemRoles",
                "10-SystemUsers", "11-AuthorizationModels"};
        for (int i = 0; i < seed.length; i++)
            writeTemplate(jsonPath, "01-seed", seedNames[i], seed[i], null, tenantID, url);

        JSONTemplates.BaseJSONTemplate[] healthCheck = {new JSONTemplates.HealthCheckEntityTypeJSONTemplate(),
                new JSONTemplates.HealthCheckEntityModelJSONTemplate(),
                new JSONTemplates.HealthCheckEntitiesJSONTemplate(), new JSONTemplates.HealthCheckConfigJSONTemplate(),
                new JSONTemplates.HealthCheckConfigServiceGetJSONTemplate(tenantID),
                new JSONTemplates.HealthCheckAppModelServiceGetJSONTemplate(tenantID),
                new JSONTemplates.HealthCheckAppServiceGetJSONTemplate(tenantID),
                new JSONTemplates.HealthCheckAppServiceUpdateJSONTemplate(tenantID),
                new JSONTemplates.HealthCheckAppServiceCreateJSONTemplate(tenantID)};
        String[] healthCheckNames = {"1-EntityType", "2-EntityModel", "3-Entities", "4-Config", "5-ConfigServiceGet",
                "6-AppModelServiceGet", "7-AppServiceGet", "8-AppServiceUpdate", "9-AppServiceCreate"};
        for (int i = 0; i < healthCheck.length; i++)
            writeTemplate(jsonPath, "02-healthcheck", healthCheckNames[i], healthCheck[i], null, tenantID, url);

        writeTemplate(jsonPath, "03-ootb", "1-JsonImportProcess", new JSONTemplates.OOTBJsonImportProcessJSONTemplate(),
                null, tenantID, url);
        File smartExcel = new File(sourcePath + "SmartExcelBaseTemplatev012.xlsm");
        if (smartExcel.isFile()) {
            try {
                String blob = Base64.getEncoder().encodeToString(Files.readAllBytes(smartExcel.toPath()));
                writeTemplate(jsonPath, "03-ootb", "2-SmartExcelTemplate", new JSONTemplates.OOTBSmartExcelTemplate(blob),
                        null, tenantID, url);
            } catch (IOException e) {
                showError("Error reading " + smartExcel + ": " + e.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------- app model workbooks

    private static HashMap<String, Object> globalVars(String domain) {
        HashMap<String, Object> globalVars = new HashMap<>();
        globalVars.put("domain", domain);
        globalVars.put("locale", "en-US");
        globalVars.put("source", "internal");
        return globalVars;
    }

    /**
     * The attribute, relationship and EARC maps that the writers take, built from the sheets
     * ATTRIBUTES, RELATIONSHIPS, CONTEXTS and EARC of one app model workbook.
     */
    static class AppModel {
        HashMap<String, DMDModels.EARCAttributeModel> attributeModelHashMap = new HashMap<>();
        HashMap<String, String> nestedAttributes = new HashMap<>();
        HashMap<String, DMDModels.EARCRelationshipModel> relationshipModelHashMap = new HashMap<>();
        HashMap<String, Object> EARCmap = new LinkedHashMap<>();
        HashMap<String, Object> EARCrelationshipAttributeMap = new LinkedHashMap<>();
        HashMap<String, Object> contextualMap = new LinkedHashMap<>();
        HashMap<String, DMDModels.ContextModel> contextMap = new HashMap<>();
        HashMap<String, DMDModels.ReferenceModel> referenceModelMap = new HashMap<>();
    }

    /** Writes folders 10 to 25 from the sheets of a base, reference, taxonomy or DAM workbook. */
    private static AppModel processAppModel(Map<String, HashMap<Integer, Object>> sheets, String wb, String domain,
                                            String jsonPath, String tenantID, String url) {
        HashMap<String, Object> globalVars = globalVars(domain);
        DMDModels.Metainfo metainfo = DMDModels.Metainfo.DataLoadTool;
        AppModel model = buildAppModel(sheets);

        writeTemplate(jsonPath, "10-locales", wb + "-Locales", new JSONTemplates.LocaleJSONTemplate(),
                sheets.get("LOCALES"), tenantID, url);
        writeTemplate(jsonPath, "11-roles", wb + "-Roles", new JSONTemplates.RolesJSONTemplate(),
                sheets.get("ROLES"), tenantID, url);
        writeTemplate(jsonPath, "12-users", wb + "-Users", new JSONTemplates.UserJSONTemplate(),
                sheets.get("USERS"), tenantID, url);
        HashMap<Integer, Object> entities = sheets.get("ENTITIES");
        if (entities != null)
            writeFile(jsonPath, "13-entitytypes", wb + "-EntityTypes", tenantID, url,
                    w -> GenerateJSON.GenerateEntityJSON(w, entities, metainfo, globalVars));
        HashMap<Integer, Object> attributes = sheets.get("ATTRIBUTES");
        if (attributes != null)
            writeFile(jsonPath, "14-attributemodels", wb + "-AttributeModels", tenantID, url,
                    w -> GenerateJSON.GenerateAttributeModelJSON(w, attributes, metainfo, model.attributeModelHashMap,
                            globalVars, model.nestedAttributes));
        if (sheets.containsKey("RELATIONSHIPS"))
            writeFile(jsonPath, "15-relationshipmodels", wb + "-RelationshipModels", tenantID, url,
                    w -> GenerateJSON.GenerateRelationshipModelJSON(w, metainfo, model.relationshipModelHashMap, globalVars));
        HashMap<Integer, Object> contexts = sheets.get("CONTEXTS");
        if (contexts != null)
            writeFile(jsonPath, "16-contexts", wb + "-Contexts", tenantID, url,
                    w -> GenerateJSON.GenerateContextsJSON(w, contexts, metainfo, globalVars));
        if (sheets.containsKey("EARC")) {
            writeFile(jsonPath, "17-entitymanagemodels", wb + "-EntityManageModels", tenantID, url,
                    w -> GenerateJSON.GenerateEARC_ManageModelJSON(w, model.EARCmap, model.EARCrelationshipAttributeMap,
                            metainfo, model.nestedAttributes, model.attributeModelHashMap));
            writeFile(jsonPath, "18-entityvalidationmodels", wb + "-EntityValidationModels", tenantID, url,
                    w -> GenerateJSON.GenerateEARC_ValidationModelJSON(w, model.EARCmap,
                            model.EARCrelationshipAttributeMap, metainfo, model.nestedAttributes,
                            model.attributeModelHashMap));
            writeFile(jsonPath, "19-entitydisplaymodels", wb + "-EntityDisplayModels", tenantID, url,
                    w -> GenerateJSON.GenerateEARC_DisplayJSON(w, model.EARCmap, model.EARCrelationshipAttributeMap,
                            metainfo, model.nestedAttributes, model.attributeModelHashMap));
            writeFile(jsonPath, "20-entitydefaultvaluesmodels", wb + "-EntityDefaultValuesModels", tenantID, url,
                    w -> GenerateJSON.GenerateEARC_DefaultValueJSON(w, model.EARCmap, metainfo, model.nestedAttributes,
                            model.attributeModelHashMap));
            writeFile(jsonPath, "21-contextualmanagemodels", wb + "-ContextualManageModels", tenantID, url,
                    w -> GenerateJSON.GenerateContextualManageModelJSON(w, model.contextMap, model.contextualMap,
                            metainfo, model.nestedAttributes, model.attributeModelHashMap));
            writeFile(jsonPath, "22-contextualvalidationmodels", wb + "-ContextualValidationModels", tenantID, url,
                    w -> GenerateJSON.GenerateContextualValidationModelJSON(w, model.contextMap, model.contextualMap,
                            model.EARCrelationshipAttributeMap, metainfo, model.nestedAttributes,
                            model.attributeModelHashMap));
            writeFile(jsonPath, "23-contextualdisplaymodels", wb + "-ContextualDisplayModels", tenantID, url,
                    w -> GenerateJSON.GenerateContextualDisplayJSON(w, model.contextMap, model.contextualMap,
                            model.EARCrelationshipAttributeMap, metainfo, model.nestedAttributes,
                            model.attributeModelHashMap));
            writeFile(jsonPath, "24-contextualdefaultvaluesmodels", wb + "-ContextualDefaultValuesModels", tenantID,
                    url, w -> GenerateJSON.GenerateContextualDefaultValueJSON(w, model.contextMap, model.contextualMap,
                            metainfo, model.nestedAttributes, model.attributeModelHashMap));
        }
        writeTemplate(jsonPath, "25-entitygovernmodels", wb + "-EntityGovernModels",
                new JSONTemplates.EntityGovernModelJSONTemplate(), entities, tenantID, url);
        return model;
    }

    /** Builds the maps of an app model workbook from its ATTRIBUTES, RELATIONSHIPS, CONTEXTS and EARC. */
    private static AppModel buildAppModel(Map<String, HashMap<Integer, Object>> sheets) {
        AppModel model = new AppModel();
        for (Map<String, String> row : rows(sheets.get("ATTRIBUTES"))) {
            DMDModels.EARCAttributeModel eam = new DMDModels.EARCAttributeModel();
            eam.mappedAttribute = row.get("NAME");
            for (Map.Entry<String, String> cell : row.entrySet()) {
                if (!setAttributeField(eam, cell.getKey(), cell.getValue()) && !Arrays.asList("NAME", "HELP TEXT",
                        "NESTED PARENT").contains(cell.getKey()))
                    eam.nameValuePairs.add(new DMDModels.NameValuePair(cell.getKey(), cell.getValue()));
            }
            model.attributeModelHashMap.put(row.get("NAME"), eam);
            if (!row.getOrDefault("NESTED PARENT", "").isEmpty())
                model.nestedAttributes.put(row.get("NAME").toLowerCase(), row.get("NESTED PARENT"));
        }
        for (Map<String, String> row : rows(sheets.get("RELATIONSHIPS"))) {
            DMDModels.EARCRelationshipModel erm = new DMDModels.EARCRelationshipModel();
            erm.mappedRelationship = row.get("NAME");
            erm.displayName = row.get("DISPLAY NAME");
            erm.helpText = row.get("HELP TEXT");
            erm.relationshipType = row.get("RELATIONSHIP TYPE");
            model.relationshipModelHashMap.put(row.get("NAME"), erm);
        }
        HashMap<String, String> contextTypes = new HashMap<>();
        for (Map<String, String> row : rows(sheets.get("CONTEXTS")))
            contextTypes.put(row.get("NAME"), row.get("TYPE"));

        for (Map<String, String> row : rows(sheets.get("EARC"))) {
            String entity = row.getOrDefault("ENTITY", "");
            String context = row.getOrDefault("CONTEXT", "");
            String attribute = row.getOrDefault("MAPPED ATTRIBUTE", "");
            String relationship = row.getOrDefault("MAPPED RELATIONSHIP", "");
            List<DMDModels.EARCAttributeModel> attributeList;
            List<DMDModels.EARCRelationshipModel> relationshipList;
            if (context.isEmpty()) {
                DMDModels.EARCModel earc = (DMDModels.EARCModel) model.EARCmap.computeIfAbsent(entity, k -> {
                    DMDModels.EARCModel created = new DMDModels.EARCModel();
                    created.Entity = entity;
                    return created;
                });
                earc.EARCName = Utilities.coalesce(new String[]{earc.EARCName, row.get("EARC NAME")});
                attributeList = earc.attributeList;
                relationshipList = earc.relationshipTypeList;
            } else {
                DMDModels.ContextModel cm = (DMDModels.ContextModel) model.contextualMap.computeIfAbsent(
                        entity + "||" + context, k -> {
                            DMDModels.ContextModel created = new DMDModels.ContextModel();
                            created.Name = entity;
                            created.InternalName = Utilities.coalesce(new String[]{row.get("EARC NAME"), entity});
                            created.ContextType = Utilities.formatName(contextTypes.get(context));
                            created.ContextValue = context;
                            return created;
                        });
                model.contextMap.computeIfAbsent(entity, k -> {
                    DMDModels.ContextModel named = new DMDModels.ContextModel();
                    named.displayName = Utilities.formatName(entity);
                    return named;
                });
                attributeList = cm.attributeList;
                relationshipList = cm.mappedRelationshipList;
            }

            DMDModels.EARCRelationshipModel erm = null;
            if (!relationship.isEmpty() && attribute.isEmpty()) {
                erm = new DMDModels.EARCRelationshipModel();
                DMDModels.EARCRelationshipModel defined = model.relationshipModelHashMap.get(relationship);
                erm.mappedRelationship = relationship;
                if (defined != null) {
                    erm.displayName = defined.displayName;
                    erm.relationshipType = defined.relationshipType;
                }
                erm.to = row.get("RELATED ENTITY");
                erm.minOccurance = row.get("MIN OCCURRENCE");
                erm.maxOccurance = row.get("MAX OCCURRENCE");
                relationshipList.add(erm);
            }
            DMDModels.EARCAttributeModel eam = null;
            if (!attribute.isEmpty()) {
                DMDModels.EARCAttributeModel defined = model.attributeModelHashMap.get(attribute);
                eam = defined == null ? new DMDModels.EARCAttributeModel() : defined.copy();
                eam.mappedAttribute = attribute;
                for (Map.Entry<String, String> cell : row.entrySet()) {
                    if (!cell.getValue().isEmpty())
                        setAttributeField(eam, cell.getKey(), cell.getValue());
                }
                if (relationship.isEmpty()) {
                    attributeList.add(eam);
                } else {
                    DMDModels.EARCRelationshipModel relAttributes = (DMDModels.EARCRelationshipModel)
                            model.EARCrelationshipAttributeMap.computeIfAbsent(entity + "||" + relationship, k -> {
                                DMDModels.EARCRelationshipModel created = new DMDModels.EARCRelationshipModel();
                                created.mappedRelationship = relationship;
                                return created;
                            });
                    relAttributes.attributeList.add(eam);
                }
            }
            // A row with a DATA LOAD MAP says which ATTRIBUTE n or RELATIONSHIP n of the reference
            // data values it takes.
            if (!row.getOrDefault("DATA LOAD MAP", "").isEmpty()) {
                DMDModels.ReferenceModelAttribute rma = new DMDModels.ReferenceModelAttribute(row.get("DATA LOAD MAP"),
                        attribute, relationship, eam == null ? null : eam.isEntityIdentifier,
                        eam == null ? null : eam.isExternalName);
                rma.earcRelationshipModel = erm;
                model.referenceModelMap.computeIfAbsent(entity, k -> new DMDModels.ReferenceModel()).list.add(rma);
            }
        }
        return model;
    }

    /**
     * Sets the field of the attribute model that a column of ATTRIBUTES or EARC fills. Returns
     * false for a column that fills no field.
     */
    private static boolean setAttributeField(DMDModels.EARCAttributeModel eam, String column, String value) {
        switch (column) {
            case "ACTION": eam.action = value; break;
            case "DISPLAY NAME": eam.displayName = value; break;
            case "GROUP": eam.Group = value; break;
            case "DATA TYPE": eam.dataType = value; break;
            case "DISPLAY TYPE": eam.displayType = value; break;
            case "DISPLAY SEQUENCE": eam.displaySequence = value; break;
            case "IS ENTITY IDENTIFIER?": eam.isEntityIdentifier = value; break;
            case "IS EXTERNAL NAME?": eam.isExternalName = value; break;
            case "IS MANDATORY?": eam.isMandatory = value; break;
            case "IS MULTI VALUED?": eam.isMultiValued = value; break;
            case "IS NESTED GROUP IDENTIFIER?": eam.isNestedGroupIdentifier = value; break;
            case "USES REFERENCE DATA": eam.usesReferenceData = value; break;
            case "REFERENCE DATA THUMBNAIL": eam.referenceDataThumbNail = value; break;
            case "REFERENCE DATA TITLE": eam.referenceDataTitle = value; break;
            case "REFERENCE DATA SUBTITLE": eam.referenceDataSubTitle = value; break;
            case "PRECISION": eam.precision = value; break;
            case "RANGE FROM": eam.rangeFrom = value; break;
            case "RANGE TO": eam.rangeTo = value; break;
            case "RANGE FROM INCLUSIVE?": eam.rangeFromInclusive = value; break;
            case "RANGE TO INCLUSIVE?": eam.rangeToInclusive = value; break;
            case "DEFAULT VALUE": eam.defaultValue = value; break;
            case "DEPENDENCY INFO 1": eam.dependencyInfo1 = value; break;
            case "DEPENDENCY INFO 2": eam.dependencyInfo2 = value; break;
            case "DEPENDENCY INFO 3": eam.dependencyInfo3 = value; break;
            default: return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- reference workbook

    private static void processReferenceModel(Map<String, HashMap<Integer, Object>> sheets, String jsonPath,
                                              String tenantID, String url) {
        AppModel model = processAppModel(sheets, "reference", "referenceData", jsonPath, tenantID, url);
        HashMap<String, DMDModels.ReferenceDataValues> referenceDataValuesMap = new LinkedHashMap<>();
        for (Map<String, String> row : rows(sheets.get("REFERENCE DATA VALUES"))) {
            DMDModels.ReferenceData referenceData = new DMDModels.ReferenceData();
            referenceData.referenceDataName = row.get("REFERENCE DATA");
            for (int i = 1; row.containsKey("ATTRIBUTE " + i); i++)
                referenceData.Attribute.add(row.get("ATTRIBUTE " + i));
            for (int i = 1; row.containsKey("RELATIONSHIP " + i); i++)
                referenceData.Relationship.add(row.get("RELATIONSHIP " + i));
            if (!row.getOrDefault("LOCALE", "").isEmpty())
                referenceData.forLocale = row.get("LOCALE");
            DMDModels.ReferenceDataValues values = referenceDataValuesMap.computeIfAbsent(referenceData.referenceDataName,
                    k -> new DMDModels.ReferenceDataValues());
            values.referenceDataName = referenceData.referenceDataName;
            values.listReferenceDataValue.add(referenceData);
        }
        if (referenceDataValuesMap.isEmpty())
            return;
        String path = jsonPath + "31-referencedata" + File.separator;
        new File(path).mkdirs();
        GenerateJSON.GenerateReferenceEntityAttributeValuesJSON(path, referenceDataValuesMap, model.referenceModelMap,
                DMDModels.Metainfo.DataLoadTool, globalVars("referenceData"), url != null, url, tenantID, jsonPath,
                File.separator);
    }

    // ---------------------------------------------------------------- taxonomy workbook

    private static void processTaxonomyModel(Map<String, HashMap<Integer, Object>> sheets, String jsonPath,
                                             String tenantID, String url) {
        processAppModel(sheets, "taxonomy", "thing", jsonPath, tenantID, url);
        if (!sheets.containsKey("TAXONOMIES") && !sheets.containsKey("CATEGORIES"))
            return;
        HashMap<String, DMDModels.CategoriesModel> categories = new LinkedHashMap<>();
        for (Map<String, String> row : rows(sheets.get("CATEGORIES"))) {
            DMDModels.CategoriesModel category = new DMDModels.CategoriesModel();
            category.InternalName = row.get("NAME");
            category.displayName = row.get("DISPLAY NAME");
            category.Type = "classification";
            category.BelongsToTaxonomy = row.get("TAXONOMY");
            category.ParentCategory = Arrays.asList(row.getOrDefault("PARENT CATEGORY", "").split("\\|\\|"));
            DMDModels.EARCAttributeModel externalName = new DMDModels.EARCAttributeModel();
            externalName.displayName = row.get("DISPLAY NAME");
            category.attributeList.add(externalName);
            categories.put(row.get("NAME"), category);
        }
        HashMap<Integer, Object> taxonomies = sheets.getOrDefault("TAXONOMIES", new HashMap<>());
        writeFile(jsonPath, "30-taxonomy", "taxonomy-Categories", tenantID, url,
                w -> GenerateJSON.GenerateCategoryJSON(w, categories, DMDModels.Metainfo.DataLoadTool, taxonomies,
                        globalVars("thing")));
    }

    // ---------------------------------------------------------------- governance workbook

    private static void processGovernanceModel(Map<String, HashMap<Integer, Object>> sheets, String jsonPath,
                                               String tenantID, String url) {
        HashMap<String, Object> globalVars = globalVars("thing");
        DMDModels.Metainfo metainfo = DMDModels.Metainfo.DataLoadTool;
        HashMap<Integer, Object> rules = sheets.get("BUSINESS RULES");
        if (rules != null)
            writeFile(jsonPath, "32-businessrules", "governance-BusinessRules", tenantID, url,
                    w -> GenerateJSON.GenerateBusinessRuleJSON(w, rules, metainfo, globalVars));
        HashMap<Integer, Object> conditions = sheets.get("BUSINESS CONDITIONS");
        if (conditions != null)
            writeFile(jsonPath, "33-businessconditions", "governance-BusinessConditions", tenantID, url,
                    w -> GenerateJSON.GenerateBusinessConditionsJSON(w, conditions, metainfo, globalVars));
        HashMap<Integer, Object> mappings = sheets.get("GOVERNANCE MAPPING");
        if (mappings != null)
            writeFile(jsonPath, "34-governancemappings", "governance-GovernanceMappings", tenantID, url,
                    w -> GenerateJSON.GenerateGovernanceMappingJSON(w, mappings,
                            sheets.getOrDefault("CONTEXTS", new HashMap<>()), metainfo, globalVars));
    }

    // ---------------------------------------------------------------- workflow workbook

    private static void processWorkflowModel(Map<String, HashMap<Integer, Object>> sheets, String jsonPath,
                                             String tenantID, String url) {
        HashMap<String, Object> globalVars = globalVars("thing");
        DMDModels.Metainfo metainfo = DMDModels.Metainfo.DataLoadTool;
        HashMap<Integer, Object> workflows = sheets.get("WORKFLOWS");
        if (workflows != null)
            writeFile(jsonPath, "35-workflowdefinitions", "workflow-WorkflowDefinitions", tenantID, url,
                    w -> GenerateJSON.GenerateWorkflowDefinitionJSON(w, workflows,
                            sheets.getOrDefault("WORKFLOW ACTIVITIES", new HashMap<>()),
                            sheets.getOrDefault("ACTIVITY ACTIONS", new HashMap<>()), metainfo, globalVars));
        HashMap<Integer, Object> mappings = sheets.get("WORKFLOW MAPPING");
        if (mappings != null)
            writeFile(jsonPath, "36-workflowmappings", "workflow-WorkflowMappings", tenantID, url,
                    w -> GenerateJSON.GenerateWorkflowMappingJSON(w, mappings, metainfo, globalVars));
    }

    // ---------------------------------------------------------------- authorization workbook

    private static void processAuthorizationModel(Map<String, HashMap<Integer, Object>> sheets, String jsonPath,
                                                  String tenantID, String url) {
        HashMap<String, DMDModels.AuthorizationModel> roles = new LinkedHashMap<>();
        for (Map<String, String> row : rows(sheets.get("DOMAIN PERMISSIONS"))) {
            DMDModels.DomainAuthModel domain = new DMDModels.DomainAuthModel();
            domain.domain = row.get("DOMAIN");
            setPermissions(domain, row);
            roles.computeIfAbsent(row.get("ROLE"), k -> new DMDModels.AuthorizationModel()).domainList.add(domain);
        }
        for (Map<String, String> row : rows(sheets.get("ENTITY PERMISSIONS"))) {
            DMDModels.EntityAuthModel entity = new DMDModels.EntityAuthModel();
            entity.entity = row.get("ENTITY");
            setPermissions(entity, row);
            roles.computeIfAbsent(row.get("ROLE"), k -> new DMDModels.AuthorizationModel()).entityList.add(entity);
        }
        for (Map<String, String> row : rows(sheets.get("ATTRIBUTE PERMISSIONS"))) {
            DMDModels.EARCAuthModel attribute = new DMDModels.EARCAuthModel();
            attribute.mappedAttribute = row.get("MAPPED ATTRIBUTE");
            attribute.readPermission = row.get("READ PERMISSION");
            attribute.writePermission = row.get("WRITE PERMISSION");
            attribute.ownershipData = row.get("OWNERSHIP DATA");
            DMDModels.AuthorizationModel role = roles.computeIfAbsent(row.get("ROLE"),
                    k -> new DMDModels.AuthorizationModel());
            DMDModels.EntityAuthModel entity = null;
            for (DMDModels.EntityAuthModel candidate : role.entityList) {
                if (candidate.entity.equalsIgnoreCase(row.get("ENTITY")))
                    entity = candidate;
            }
            if (entity == null) {
                entity = new DMDModels.EntityAuthModel();
                entity.entity = row.get("ENTITY");
                role.entityList.add(entity);
            }
            entity.earcAuthModelList.add(attribute);
        }
        for (Map.Entry<String, DMDModels.AuthorizationModel> role : roles.entrySet())
            writeFile(jsonPath, "37-authorizationmodels", "authorization-" + role.getKey() + "-AuthorizationModels",
                    tenantID, url, w -> GenerateJSON.GenerateAuthorizationModelJSON(w, role.getKey(), role.getValue(),
                            DMDModels.Metainfo.DataLoadTool));
    }

    /** Sets the permission codes of a row; a blank cell is no code, which the writer takes as none. */
    private static void setPermissions(DMDModels.PermissionSet permissions, Map<String, String> row) {
        permissions.basePermission = permission(row, "BASE PERMISSION");
        permissions.attributesPermission = permission(row, "ATTRIBUTES PERMISSION");
        permissions.relationshipsPermission = permission(row, "RELATIONSHIPS PERMISSION");
        permissions.contextsPermission = permission(row, "CONTEXTS PERMISSION");
        permissions.contextAttributesPermission = permission(row, "CONTEXT ATTRIBUTES PERMISSION");
        permissions.contextRelationshipPermission = permission(row, "CONTEXT RELATIONSHIP PERMISSION");
    }

    private static String permission(Map<String, String> row, String column) {
        String code = row.getOrDefault(column, "");
        return code.isEmpty() ? null : code;
    }

    // ---------------------------------------------------------------- files

    /**
     * Writes jsonPath/folder/fileName.json through the given writer, making the folder when
     * needed, then loads the file when url is set.
     */
    private static void writeFile(String jsonPath, String folder, String fileName, String tenantID, String url,
                                  Consumer<OutputStreamWriter> generate) {
        String folderPath = jsonPath + folder + File.separator;
        new File(folderPath).mkdirs();
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(folderPath + fileName + ".json"),
                StandardCharsets.UTF_8)) {
            generate.accept(writer);
        } catch (IOException e) {
            showError("Error writing " + folderPath + fileName + ".json: " + e.getMessage());
            return;
        }
        if (url != null)
            DataLoader.LoadData(url, tenantID, "create", folderPath, fileName + ".json");
    }

    /**
     * Writes a template: a complete body as it is, or, when metaInfoBegin is set, the body once
     * per row with every @@HEADER replaced by the row's cell. Nothing is written for a sheet that
     * is absent.
     */
    private static void writeTemplate(String jsonPath, String folder, String fileName,
                                      JSONTemplates.BaseJSONTemplate template, HashMap<Integer, Object> data,
                                      String tenantID, String url) {
        if (template.metaInfoBegin.isEmpty()) {
            writeFile(jsonPath, folder, fileName, tenantID, url, w -> write(w, template.bodyTemplate));
            return;
        }
        if (data == null)
            return;
        StringBuilder bodies = new StringBuilder();
        for (Map<String, String> row : rows(data)) {
            String body = template.bodyTemplate;
            // Longer headers first, so that @@ROLES is not taken for @@ROLE followed by "S".
            List<String> headers = new ArrayList<>(row.keySet());
            headers.sort((a, b) -> b.length() - a.length());
            for (String header : headers) {
                String value = escape(row.get(header));
                // The template quotes @@ROLES; each role is closed and the next opened.
                if (header.equals("ROLES"))
                    value = value.replace("||", "\",\"");
                body = body.replace("@@" + header, value);
            }
            bodies.append(body);
        }
        String joined = bodies.toString().trim();
        if (joined.endsWith(","))
            joined = joined.substring(0, joined.length() - 1);
        String document = template.metaInfoBegin + joined + template.metaInfoEnd;
        writeFile(jsonPath, folder, fileName, tenantID, url, w -> write(w, document));
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void write(OutputStreamWriter writer, String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- workbooks

    /**
     * Reads every sheet of sourcePath + name into rows, keyed by the sheet name in upper case.
     * Returns null when no workbook is chosen, and after showing an error when it can't be read.
     */
    private static Map<String, HashMap<Integer, Object>> readWorkbook(String sourcePath, String name) {
        if (name == null || name.trim().isEmpty())
            return null;
        File file = new File(sourcePath + name);
        if (!file.isFile()) {
            showError("Workbook not found: " + file.getPath());
            return null;
        }
        Map<String, HashMap<Integer, Object>> sheets = new HashMap<>();
        DataFormatter formatter = new DataFormatter();
        try (InputStream in = new FileInputStream(file); Workbook workbook = WorkbookFactory.create(in)) {
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : workbook) {
                HashMap<Integer, Object> rows = new HashMap<>();
                List<String> headers = new ArrayList<>();
                Row headerRow = sheet.getRow(sheet.getFirstRowNum());
                if (headerRow != null) {
                    for (int c = 0; c < headerRow.getLastCellNum(); c++)
                        headers.add(formatter.formatCellValue(headerRow.getCell(c), evaluator).trim());
                }
                for (int r = sheet.getFirstRowNum() + 1; headerRow != null && r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    Map<String, String> rowMap = new LinkedHashMap<>();
                    boolean blank = true;
                    for (int c = 0; c < headers.size(); c++) {
                        if (headers.get(c).isEmpty())
                            continue;
                        Cell cell = row == null ? null : row.getCell(c);
                        String value = formatter.formatCellValue(cell, evaluator).trim();
                        blank &= value.isEmpty();
                        rowMap.put(headers.get(c), value);
                    }
                    if (!blank)
                        rows.put(rows.size(), rowMap);
                }
                sheets.put(sheet.getSheetName().trim().toUpperCase(), rows);
            }
        } catch (Exception e) {
            showError("Error reading " + file.getPath() + ": " + e.getMessage());
            return null;
        }
        return sheets;
    }

    /** The rows of a sheet in order, none for an absent sheet. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(HashMap<Integer, Object> data) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int x = 0; data != null && x < data.size(); x++)
            rows.add((Map<String, String>) data.get(x));
        return rows;
    }

    private static void showError(String message) {
        JOptionPane.showMessageDialog(new JFrame("Error"), message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
