/*
 * Holds canned JSON request documents, one nested class per document, for loading an entity-model
 * store with lists, domains, entity types, locales, sources, roles, users, authorization models,
 * health-check models and configuration objects. Each class sets the three inherited strings in
 * its constructor and has no other behaviour, and there are no getters, so the fields are the only
 * way to reach the text. Most classes put a whole document in bodyTemplate and leave metaInfoBegin
 * and metaInfoEnd empty. Four classes split the document into an opening, one repeatable entity
 * fragment carrying @@ markers, and a closing. Many documents refer to ids or names defined by
 * others, so a name changed in one template has to be changed wherever it is referenced.
 */
package com.company;

/**
 * Serves only as a namespace: it has no fields or methods of its own, and every nested class is
 * static and package-private. The templates are therefore reachable only from code in com.company,
 * and each is built with a plain new, with no outer instance needed.
 */
class JSONTemplates {
    /**
     * Common shape for every template: three mutable, package-private strings that each subclass
     * constructor assigns once. A bare BaseJSONTemplate leaves all three null. Because there are
     * no setters and no final modifiers, any code in the package can overwrite a field after
     * construction, and every holder of that same object then sees the changed text.
     */
    static class BaseJSONTemplate
    {
        /**
         * Opening text that goes before the bodyTemplate copies. In the four fragment templates it
         * runs from the outer brace through the metaInfo block to the open bracket of
         * entityModels. In every whole-document template it is the empty string, so prefixing it
         * changes nothing.
         */
        String metaInfoBegin;
        /**
         * Closing text that pairs with metaInfoBegin: in the fragment templates it is a bracket
         * and a brace that close the entityModels array and the outer object, and it is empty
         * wherever metaInfoBegin is empty.
         */
        String metaInfoEnd;
        /**
         * Either a complete JSON document or a single entity fragment, depending on whether the
         * begin and end strings are empty. Fragments carry @@ markers that nothing in these
         * classes replaces; since Java strings are immutable, replacing a marker yields a new
         * string and leaves this field unchanged.
         */
        String bodyTemplate;
    }

    /**
     * Lists seven generic list models named corp, domains, entityTypes, sources, users, roles and
     * locales, each with an id formed as its name plus _list. Their type value, list, is the name
     * of the list_entityType that EntityTypeGenericJSONTemplate defines. The attribute-model and
     * relationship-model templates add further entries of the same type.
     */
    static class SeedJSONTemplate extends BaseJSONTemplate
    {
        SeedJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // A fixed document that depends on no input, so every instance holds equal text. The
            // metaInfo names entityModels both as the collection and as the array key below it.
            // Its responseObjectName is response, while several other templates use
            // entityModelOperationResponse, so an entry copied between templates should keep each
            // document's own metaInfo.
            this.bodyTemplate = "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"response\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [\n" +
                    "        {\n" +
                    "            \"id\": \"corp_list\",\n" +
                    "            \"name\": \"corp\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"domains_list\",\n" +
                    "            \"name\": \"domains\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"entityTypes_list\",\n" +
                    "            \"name\": \"entityTypes\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"sources_list\",\n" +
                    "            \"name\": \"sources\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"users_list\",\n" +
                    "            \"name\": \"users\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"roles_list\",\n" +
                    "            \"name\": \"roles\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"locales_list\",\n" +
                    "            \"name\": \"locales\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
        }
    }

    /**
     * Defines six domains: party, thing, referenceData, location, generic and digitalAsset, each
     * with an id of name plus _domain and its own domain field set to generic. These ids are the
     * relTo targets in AttributeModelsJSONTemplate and RelationshipTypeJSONTemplate. The names are
     * also the prefixes of every authorization model id in AuthzModelsJSONTemplate, so renaming a
     * domain here means renaming it in those places too.
     */
    static class DomainJSONTemplate extends BaseJSONTemplate
    {
        DomainJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Each entry carries an externalName for display and a description in properties. The
            // descriptions are plain text with no double quotes, which keeps them valid under both
            // the Java and the JSON quoting. A quote inside a description would need a JSON escape
            // wrapped in a Java escape, written in source as three backslashes followed by a
            // quote.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"response\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"party_domain\",\n" +
                    "         \"name\": \"party\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Party\",\n" +
                    "            \"description\": \"Party domain manages the entirety of data related to parties such as customers, vendors and suppliers, and maintains a single, consistent version of this data\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"thing_domain\",\n" +
                    "         \"name\": \"thing\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Thing\",\n" +
                    "            \"description\": \"Thing domain manages the entirety of data related to products, and maintains a single, consistent version of this data\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"referenceData_domain\",\n" +
                    "         \"name\": \"referenceData\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Reference Data\",\n" +
                    "            \"description\": \"Reference data domain manages all the reference data maintained in the platform to support MDM functionality\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"location_domain\",\n" +
                    "         \"name\": \"location\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Location\",\n" +
                    "            \"description\": \"Location domain is a place holder for all locations data to support location Management features\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"generic_domain\",\n" +
                    "         \"name\": \"generic\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Generic\",\n" +
                    "            \"description\": \"Generic domain is a place holder for all domain agnostic data maintained in the platform to support MDM functionality\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"digitalAsset_domain\",\n" +
                    "         \"name\": \"digitalAsset\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"domain\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Digital Asset\",\n" +
                    "            \"description\": \"Digital Asset domain is a place holder for all Digital Assets data to support Digital Asset Management features\"\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }
    
    /**
     * Adds five list models whose names join a domain name with domainattributemodels, for thing,
     * party, location, referencedata and generic; digitalAsset has none. Each is tied to its
     * domain by one listedUnder relationship of type aggregation with direction both, whose relTo
     * id is an id from DomainJSONTemplate. The list id writes referencedata in lowercase, while
     * the relTo target keeps the mixed-case referenceData_domain.
     */
    static class AttributeModelsJSONTemplate extends BaseJSONTemplate
    {
        AttributeModelsJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // The metaInfo here reports entityModelOperationResponse rather than response. Entries
            // differ only in id, name and relTo target. A new domain's entry can be made by
            // copying one block and changing those three values, while keeping a comma after every
            // entry except the last.
            this.bodyTemplate = "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [\n" +
                    "        {\n" +
                    "            \"id\": \"thingdomainattributemodels\",\n" +
                    "            \"name\": \"thingdomainattributemodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"thing_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"partydomainattributemodels\",\n" +
                    "            \"name\": \"partydomainattributemodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"party_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"locationdomainattributemodels\",\n" +
                    "            \"name\": \"locationdomainattributemodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"location_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"referencedatadomainattributemodels\",\n" +
                    "            \"name\": \"referencedatadomainattributemodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"referenceData_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"genericdomainattributemodels\",\n" +
                    "            \"name\": \"genericdomainattributemodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"generic_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
        }
    }

    /**
     * Same layout as AttributeModelsJSONTemplate, with domainrelationshipmodels in place of
     * domainattributemodels. It holds five list models, one per domain except digitalAsset, each
     * listed under its domain by an aggregation relationship with direction both. The relTo ids
     * are the same five domain ids, so the two templates have to be kept in step when domains are
     * added or renamed.
     */
    static class RelationshipTypeJSONTemplate extends BaseJSONTemplate
    {
        RelationshipTypeJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // The locationdomainrelationshipmodels entry has an extra space before its data key.
            // JSON ignores whitespace between tokens, so that entry parses the same way as the
            // others. The text takes no arguments.
            this.bodyTemplate = "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [\n" +
                    "        {\n" +
                    "            \"id\": \"thingdomainrelationshipmodels\",\n" +
                    "            \"name\": \"thingdomainrelationshipmodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"thing_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"partydomainrelationshipmodels\",\n" +
                    "            \"name\": \"partydomainrelationshipmodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"party_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"locationdomainrelationshipmodels\",\n" +
                    "            \"name\": \"locationdomainrelationshipmodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "             \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"location_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"referencedatadomainrelationshipmodels\",\n" +
                    "            \"name\": \"referencedatadomainrelationshipmodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"referenceData_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"genericdomainrelationshipmodels\",\n" +
                    "            \"name\": \"genericdomainrelationshipmodels\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"list\",\n" +
                    "            \"data\": {\n" +
                    "                \"relationships\": {\n" +
                    "                    \"listedUnder\": [\n" +
                    "                        {\n" +
                    "                            \"id\": \"\",\n" +
                    "                            \"direction\": \"both\",\n" +
                    "                            \"relationshipType\": \"aggregation\",\n" +
                    "                            \"relTo\": {\n" +
                    "                                \"id\": \"generic_domain\",\n" +
                    "                                \"type\": \"domain\"\n" +
                    "                            }\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
        }
    }

    /**
     * Defines eight generic entity types: list, locale, source, entityManageModel, attributeModel,
     * unknown, relationshipModel and file. Several of these names are type values used elsewhere
     * in this class. list is used by the seed and model lists, locale by the locale templates,
     * source by SourceJSONTemplate, entityManageModel by the health-check entity model, and
     * unknown by the defaultEntityType of the import process config.
     */
    static class EntityTypeGenericJSONTemplate extends BaseJSONTemplate
    {
        EntityTypeGenericJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Unlike the domain entries, these put the type key before domain. JSON objects are
            // unordered, so key order has no effect on meaning. The unknown entry's description
            // says it receives imported data that names no entity type, which lines up with
            // defaultEntityType unknown in OOTBJsonImportProcessJSONTemplate.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"response\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"list_entityType\",\n" +
                    "         \"name\": \"list\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"List\",\n" +
                    "            \"description\": \"List\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"locale_entityType\",\n" +
                    "         \"name\": \"locale\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Locale\",\n" +
                    "            \"description\": \"Locale\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"source_entityType\",\n" +
                    "         \"name\": \"source\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Source\",\n" +
                    "            \"description\": \"Source\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"entityManageModel_entityType\",\n" +
                    "         \"name\": \"entityManageModel\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"entityManageModel\",\n" +
                    "            \"description\": \"\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"attributeModel_entityType\",\n" +
                    "         \"name\": \"attributeModel\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Attribute Model\",\n" +
                    "            \"description\": \"\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"unknown_entityType\",\n" +
                    "         \"name\": \"unknown\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Unknown Entity Type\",\n" +
                    "            \"description\": \"Default entity type for consumption of data if entity type is not specified in the imports\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"relationshipModel_entityType\",\n" +
                    "         \"name\": \"relationshipModel\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Relationship Model\",\n" +
                    "            \"description\": \"\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"file_entityType\",\n" +
                    "         \"name\": \"file\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"File\",\n" +
                    "            \"description\": \"\"\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    /**
     * Defines two entity types, classification and taxonomy, and is the only template here whose
     * entity types sit in the thing domain rather than generic. The value thing is the name of one
     * of the domains DomainJSONTemplate defines.
     */
    static class EntityTypeTaxonomyJSONTemplate extends BaseJSONTemplate
    {
        EntityTypeTaxonomyJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Fixed text that uses entityModelOperationResponse as the response object name.
            // Entries follow the same name plus _entityType id pattern as
            // EntityTypeGenericJSONTemplate.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"classification_entityType\",\n" +
                    "         \"name\": \"classification\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"thing\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Classification\",\n" +
                    "            \"description\": \"Classification\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"taxonomy_entityType\",\n" +
                    "         \"name\": \"taxonomy\",\n" +
                    "         \"type\": \"entityType\",\n" +
                    "         \"domain\": \"thing\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Taxonomy\",\n" +
                    "            \"description\": \"Taxonomy\"\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    static class EntityGovernModelJSONTemplate extends BaseJSONTemplate
    {
        EntityGovernModelJSONTemplate()
        {
            // Written as compact one-line JSON, unlike the indented openings of the other fragment
            // templates; whitespace does not change meaning. It ends at the open bracket of
            // entityModels, leaving the array open for the bodies.
            this.metaInfoBegin = "{\"metaInfo\":{\"dataIndex\":\"entityModel\",\"collectionName\":\"entityModels\",\"responseObjectName\":\"response\"},\"entityModels\":[";
            // Closes the array and the outer object. With zero bodies between begin and end, the
            // result is a document whose entityModels array is empty.
            this.metaInfoEnd = "]}";
            // Each fragment defines one attribute, businessConditions, as a group collection. Its
            // single group item holds businessConditionName, a string marked as the identifier,
            // and businessConditionStatus, a boolean. Flag values here are the strings true rather
            // than JSON booleans, unlike the flags in the authorization models. Each copy ends
            // with a comma after its closing brace so copies can be appended back to back inside
            // the array.
            this.bodyTemplate = "{\"id\":\"@@NAME_entityGovernModel\",\"name\":\"@@NAME\",\"type\":\"entityGovernModel\",\"domain\":\"generic\",\"data\":{\"attributes\":{\"businessConditions\":{\"group\":[{\"businessConditionName\":{\"properties\":{\"dataType\":\"string\",\"externalName\":\"Business Condition Name\",\"isAttributeIdentifier\":\"true\"}},\"businessConditionStatus\":{\"properties\":{\"attributeType\":\"boolean\",\"externalName\":\"Business Condition Status\"}}}],\"properties\":{\"attributeType\":\"group\",\"externalName\":\"Business Conditions\",\"isCollection\":\"true\"}}}}},";
        }
    }

    static class LocaleJSONTemplate extends BaseJSONTemplate
    {
        LocaleJSONTemplate() {
            // Indented opening that reports entityModelOperationResponse and stops right after the
            // open bracket of entityModels.
            this.metaInfoBegin =
                    "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [";
            // Same closing as the other fragment templates. An empty set of locales yields a
            // document with an empty entityModels array.
            this.metaInfoEnd =
                    "]}";
            // Besides @@LOCALE, the fragment holds @@DISPLAY NAME, @@HELP TEXT and @@FALLBACK
            // LOCALE once each. @@FALLBACK LOCALE does not contain the text @@LOCALE, since a
            // space rather than @@ comes before LOCALE, so replacing @@LOCALE leaves the fallback
            // marker intact. A replace of bare LOCALE would hit both. The leading newline only
            // affects layout. Filled values go inside JSON quotes unescaped, so a quote or
            // backslash in a display name or help text has to be escaped first.
            this.bodyTemplate = "\n" +
                    "{\n" +
                    "            \"id\": \"@@LOCALE_locale\",\n" +
                    "            \"name\": \"@@LOCALE\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"locale\",\n" +
                    "            \"properties\": {\n" +
                    "                \"externalName\": \"@@DISPLAY NAME\",\n" +
                    "                \"description\": \"@@HELP TEXT\",\n" +
                    "                \"culture\": \"@@LOCALE\",\n" +
                    "                \"fallbackLocale\": \"@@FALLBACK LOCALE\"\n" +
                    "            }\n" +
                    "        },";
        }
    }

    /**
     * Builds the document for one fixed locale entry with a single caller-supplied field, so it
     * needs no begin or end text and no @@ markers. The en-US name it defines is the locale tagged
     * on the attribute values in HealthCheckEntitiesJSONTemplate. The same locale appears in the
     * entity bodies of the update and create health-check requests.
     */
    static class SystemLocaleJSONTemplate extends BaseJSONTemplate
    {
        /**
         * systemLocale fills the culture field. It has to be free of double quotes and
         * backslashes.
         */
        SystemLocaleJSONTemplate(String systemLocale) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Only the culture field takes systemLocale; the type is locale. The id en-US_locale,
            // the name en-US and the externalName stay fixed whatever is passed. The argument goes
            // in raw inside a JSON string, so a double quote or backslash in it changes the
            // structure, and null yields the text null. For systemLocale fr-FR, culture reads
            // fr-FR while the id is still en-US_locale.
            this.bodyTemplate = "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [\n" +
                    "        {\n" +
                    "            \"id\": \"en-US_locale\",\n" +
                    "            \"name\": \"en-US\",\n" +
                    "            \"domain\": \"generic\",\n" +
                    "            \"type\": \"locale\",\n" +
                    "            \"properties\": {\n" +
                    "                \"externalName\": \"English - United States\",\n" +
                    "                \"culture\": \"" + systemLocale + "\"\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
        }
    }

    /**
     * Defines the single source named internal, with id internal_source. The name internal is the
     * source tagged on each attribute value in the health-check entity documents. Its type,
     * source, matches source_entityType in EntityTypeGenericJSONTemplate.
     */
    static class SourceJSONTemplate extends BaseJSONTemplate
    {
        SourceJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Fixed text whose response object name is entityModelOperationResponse.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"internal_source\",\n" +
                    "         \"name\": \"internal\",\n" +
                    "         \"domain\": \"generic\",\n" +
                    "         \"type\": \"source\",\n" +
                    "         \"properties\": {\n" +
                    "            \"externalName\": \"Internal source\",\n" +
                    "            \"description\": \"Internal source\"\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    /**
     * Defines two roles, admin and dataReader, with ids built as name plus _role. Unlike most
     * entries here, they have no domain key. These role names appear in the users' roles arrays
     * and at the end of every authorization model id, so the exact casing, as in dataReader, has
     * to match in all three places.
     */
    static class SystemRolesJSONTemplate extends BaseJSONTemplate
    {
        SystemRolesJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Only a description sits in properties. There is no externalName, in contrast to the
            // domain and entity type entries.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"response\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"admin_role\",\n" +
                    "         \"name\": \"admin\",\n" +
                    "         \"type\": \"role\",\n" +
                    "         \"properties\": {\n" +
                    "            \"description\": \"the system administrator with complete authorization of the system\"\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"dataReader_role\",\n" +
                    "         \"name\": \"dataReader\",\n" +
                    "         \"type\": \"role\",\n" +
                    "         \"properties\": {\n" +
                    "            \"description\": \"system defined user role with read only permissions on data\"\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    /**
     * Defines two users: system with role admin, and datareader with role dataReader. Ids are the
     * name plus _user, and login repeats the name. The health-check request headers name the
     * caller as user id system_user and user name system, with role admin, which are this
     * template's first user's id, name and role.
     */
    static class SystemUsersJSONTemplate extends BaseJSONTemplate
    {
        SystemUsersJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Each roles array holds role names from SystemRolesJSONTemplate. The user name
            // datareader is all lowercase while its role dataReader is mixed case; they are
            // separate identifiers and are not interchangeable.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"response\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"system_user\",\n" +
                    "         \"name\": \"system\",\n" +
                    "         \"type\": \"user\",\n" +
                    "         \"properties\": {\n" +
                    "            \"firstName\": \"System\",\n" +
                    "            \"lastName\": \"\",\n" +
                    "            \"login\": \"system\",\n" +
                    "            \"email\": \"system@platform.example\",\n" +
                    "            \"roles\": [\n" +
                    "               \"admin\"\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"datareader_user\",\n" +
                    "         \"name\": \"datareader\",\n" +
                    "         \"type\": \"user\",\n" +
                    "         \"properties\": {\n" +
                    "            \"firstName\": \"Data Reader\",\n" +
                    "            \"lastName\": \"\",\n" +
                    "            \"login\": \"datareader\",\n" +
                    "            \"email\": \"datareader@platform.example\",\n" +
                    "            \"roles\": [\n" +
                    "               \"dataReader\"\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    /**
     * Defines twelve authorization models, an admin and a dataReader model for each of the six
     * domains. Id and name are identical and follow the pattern domain plus _authorizationModel_
     * plus role, so party_authorizationModel_admin pairs the party domain with the admin role.
     * Admin models set read, write and delete to true. DataReader models set read to true and
     * write to false, and have no deletePermission key at all.
     */
    static class AuthzModelsJSONTemplate extends BaseJSONTemplate
    {
        AuthzModelsJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Each permission list holds one object with its own read and write flags that mirror
            // the model-level flags: all true for admin, and write false with read true for
            // dataReader. The two digitalAsset models carry only the attribute and relationship
            // lists, with no context lists, and put writePermission before readPermission; key
            // order has no effect in JSON. Flags here are JSON booleans, unlike the string flags
            // in EntityGovernModelJSONTemplate.
            this.bodyTemplate = "{\n" +
                    "   \"metaInfo\": {\n" +
                    "      \"dataIndex\": \"entityModel\",\n" +
                    "      \"collectionName\": \"entityModels\",\n" +
                    "      \"responseObjectName\": \"response\"\n" +
                    "   },\n" +
                    "   \"entityModels\": [\n" +
                    "      {\n" +
                    "         \"id\": \"party_authorizationModel_admin\",\n" +
                    "         \"name\": \"party_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"referenceData_authorizationModel_admin\",\n" +
                    "         \"name\": \"referenceData_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"digitalAsset_authorizationModel_admin\",\n" +
                    "         \"name\": \"digitalAsset_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"generic_authorizationModel_admin\",\n" +
                    "         \"name\": \"generic_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"thing_authorizationModel_admin\",\n" +
                    "         \"name\": \"thing_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"location_authorizationModel_admin\",\n" +
                    "         \"name\": \"location_authorizationModel_admin\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": true,\n" +
                    "            \"deletePermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": true,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"party_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"party_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"location_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"location_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"referenceData_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"referenceData_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"digitalAsset_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"digitalAsset_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"generic_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"generic_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      },\n" +
                    "      {\n" +
                    "         \"id\": \"thing_authorizationModel_dataReader\",\n" +
                    "         \"name\": \"thing_authorizationModel_dataReader\",\n" +
                    "         \"type\": \"authorizationModel\",\n" +
                    "         \"properties\": {\n" +
                    "            \"readPermission\": true,\n" +
                    "            \"writePermission\": false,\n" +
                    "            \"attributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"relationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsAttributesPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ],\n" +
                    "            \"contextsRelationshipsPermission\": [\n" +
                    "               {\n" +
                    "                  \"writePermission\": false,\n" +
                    "                  \"readPermission\": true\n" +
                    "               }\n" +
                    "            ]\n" +
                    "         }\n" +
                    "      }\n" +
                    "   ]\n" +
                    "}";
        }
    }

    static class RolesJSONTemplate extends BaseJSONTemplate
    {
        RolesJSONTemplate() {
            // Opening text identical to the ones in LocaleJSONTemplate and UserJSONTemplate,
            // ending at the open bracket of entityModels.
            this.metaInfoBegin =
                    "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [";
            // Closes the array and the document. Nothing in it varies per role.
            this.metaInfoEnd =
                    "]}";
            // The body has no domain key, matching SystemRolesJSONTemplate. It ends with a comma
            // so several roles can be appended one after another. Values are inserted between JSON
            // quotes as given, so a role name or help text containing a double quote or backslash
            // has to be escaped first.
            this.bodyTemplate = "{\n" +
                    "            \"id\": \"@@ROLE_role\",\n" +
                    "            \"name\": \"@@ROLE\",\n" +
                    "            \"type\": \"role\",\n" +
                    "            \"properties\": {\n" +
                    "                \"description\": \"@@HELP TEXT\"\n" +
                    "            }\n" +
                    "        },";
        }
    }

    static class UserJSONTemplate extends BaseJSONTemplate {
        UserJSONTemplate() {
            // Same opening as the locale and role fragment templates.
            this.metaInfoBegin =
                    "{\n" +
                    "    \"metaInfo\": {\n" +
                    "        \"dataIndex\": \"entityModel\",\n" +
                    "        \"collectionName\": \"entityModels\",\n" +
                    "        \"responseObjectName\": \"entityModelOperationResponse\"\n" +
                    "    },\n" +
                    "    \"entityModels\": [";
            // Same closing as the other fragment templates.
            this.metaInfoEnd =
                    "]}";
            // @@ROLES sits inside one pair of quotes in a one-element array, so a single role name
            // such as admin yields a one-element roles list. Because @@ROLES begins with @@ROLE,
            // replacing @@ROLE in this text would also rewrite it: with editor, the marker becomes
            // editorS. Any shared replacement routine has to fill @@ROLES first. Values are
            // inserted unescaped, like those of the other fragments.
            this.bodyTemplate = "{\n" +
                    "            \"id\": \"@@LOGIN_user\",\n" +
                    "            \"name\": \"@@LOGIN\",\n" +
                    "            \"type\": \"user\",\n" +
                    "            \"properties\": {\n" +
                    "                \"firstName\": \"@@FIRST NAME\",\n" +
                    "                \"lastName\": \"@@LAST NAME\",\n" +
                    "                \"login\": \"@@LOGIN\",\n" +
                    "                \"email\": \"@@EMAIL\",\n" +
                    "                \"roles\": [\n" +
                    "                    \"@@ROLES\"\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        },";
        }
    }

    /**
     * Defines one generic entity type named healthcheck, with id healthcheck_entityType. That name
     * is the type of the health-check entity, the name of the health-check entity manage model,
     * and the typesCriterion filter in the entity app service requests.
     */
    static class HealthCheckEntityTypeJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckEntityTypeJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Fixed compact JSON that uses response as the response object name.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"entityModel\",\"collectionName\":\"entityModels\",\"responseObjectName\":\"response\"},\"entityModels\":[{\"id\":\"healthcheck_entityType\",\"name\":\"healthcheck\",\"type\":\"entityType\",\"domain\":\"generic\",\"properties\":{\"externalName\":\"Healthcheck\",\"description\":\"\"}}]}";
        }
    }

    /**
     * Builds a configuration document rather than an entity model: dataIndex is config and the
     * array key is configObjects. Its single object, healthcheckglobalsettings of type
     * apihealthcheckconfig at version 1.0, is scoped by a context whose app is
     * app-system-healthcheck. HealthCheckConfigServiceGetJSONTemplate queries for this object by
     * id and context.
     */
    static class HealthCheckConfigJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckConfigJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // The jsonData config block is a nested sample of key-value pairs: two keys nested
            // under configKey1 and a flat configKey2. The object's id, its name plus
            // _apihealthcheckconfig, is the id the config service request looks up.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"healthcheckglobalsettings_apihealthcheckconfig\",\"name\":\"healthcheckglobalsettings\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"properties\":{\"createdByService\":\"entityservice\",\"createdBy\":\"user\"},\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"configKey1\":{\"configKey11\":\"configVal11\",\"configKey12\":\"configVal12\"},\"configKey2\":\"configVal2\"}}}]}}]}";
        }
    }

    /**
     * Builds an entity data document, with dataIndex entityData and array key entities, holding
     * one entity of type healthcheck. Its id, healthcheckEntity1_healthcheck, is the id the entity
     * app service get and update requests query. Its two attributes are the ones
     * HealthCheckEntityModelJSONTemplate declares.
     */
    static class HealthCheckEntitiesJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckEntitiesJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Each attribute holds a values list with one value, tagged with locale en-US and
            // source internal, the locale and source defined by SystemLocaleJSONTemplate and
            // SourceJSONTemplate. The timestamp value is stored as the string 343. The same 343
            // appears as invalidValue in the update and create request bodies.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"entityData\",\"collectionName\":\"entities\",\"responseObjectName\":\"response\"},\"entities\":[{\"id\":\"healthcheckEntity1_healthcheck\",\"name\":\"Health check entity - 1\",\"type\":\"healthcheck\",\"data\":{\"attributes\":{\"externalName\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"value\":\"Health check entity 1\"}]},\"timestamp\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"value\":\"343\"}]}}}}]}";
        }
    }

    /**
     * Defines the entity manage model for the healthcheck type. It has two attributes,
     * externalName of data type string and timestamp of data type datetime, both in the group
     * Healthcheck Attributes. Its id, healthcheck_entityManageModel, is the id
     * HealthCheckAppModelServiceGetJSONTemplate asks for.
     */
    static class HealthCheckEntityModelJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckEntityModelJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // The attribute keys externalName and timestamp are the same keys the health-check
            // entity documents use for their values. Renaming one here means renaming it in those
            // request bodies too.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"entityModel\",\"collectionName\":\"entityModels\",\"responseObjectName\":\"response\"},\"entityModels\":[{\"id\":\"healthcheck_entityManageModel\",\"name\":\"healthcheck\",\"type\":\"entityManageModel\",\"data\":{\"attributes\":{\"externalName\":{\"properties\":{\"externalName\":\"External Name\",\"groupName\":\"Healthcheck Attributes\",\"dataType\":\"string\"}},\"timestamp\":{\"properties\":{\"externalName\":\"Timestamp\",\"groupName\":\"Healthcheck Attributes\",\"dataType\":\"datetime\"}}}}}]}";
        }
    }

    /**
     * Builds a config object that describes a request against configuration data: a POST whose
     * body asks for healthcheckglobalsettings_apihealthcheckconfig, of type apihealthcheckconfig,
     * in the app-system-healthcheck context, returning all attributes. The tenant id is the only
     * input and fills one header value.
     */
    static class HealthCheckConfigServiceGetJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckConfigServiceGetJSONTemplate(String tenantID) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // tenantID is concatenated between JSON quotes without escaping. For tenant t1 the
            // header reads t1, a null argument yields the text null, and a double quote or
            // backslash would change the JSON structure. In the roles header, the Java text of
            // three backslashes and a quote becomes a backslash-quote in the JSON, which decodes
            // to a plain quote. The header value is therefore the text ["admin"].
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"configurationservice-get_apihealthcheckconfig\",\"name\":\"configurationservice-get\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"request\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"config\",\"params\":{\"query\":{\"contexts\":[{\"app\":\"app-system-healthcheck\"}],\"filters\":{\"typesCriterion\":[\"apihealthcheckconfig\"]},\"id\":\"healthcheckglobalsettings_apihealthcheckconfig\"},\"fields\":{\"attributes\":[\"_ALL\"]},\"options\":{\"maxRecords\":2000,\"includeRequest\":false}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"crossCheckRequest\":{},\"responseInfo\":{\"collectionName\":\"configObjects\"}}}}]}}]}";
        }
    }

    /**
     * Builds the config object for a request to entity model data. The body has dataIndex
     * entityModel and asks for id healthcheck_entityManageModel, filtered to type
     * entityManageModel, returning all attributes and relationships. Unlike the config service
     * template, this object also carries createdByService and createdBy properties.
     */
    static class HealthCheckAppModelServiceGetJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckAppModelServiceGetJSONTemplate(String tenantID) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // One tenantID insertion in the tenant header, following the same raw-concatenation
            // rules as the other health-check request templates. responseInfo names entityModels,
            // the array key of entity model documents, where the config service template names
            // configObjects.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"entityappmodelservice-get_apihealthcheckconfig\",\"name\":\"entityappmodelservice-get\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"properties\":{\"createdByService\":\"entityservice\",\"createdBy\":\"user\"},\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"request\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityModel\",\"params\":{\"query\":{\"filters\":{\"typesCriterion\":[\"entityManageModel\"]},\"ids\":[\"healthcheck_entityManageModel\"]},\"fields\":{\"attributes\":[\"_ALL\"],\"relationships\":[\"_ALL\"]},\"options\":{\"maxRecords\":2000,\"includeRequest\":false}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"crossCheckRequest\":{},\"responseInfo\":{\"collectionName\":\"entityModels\"}}}}]}}]}";
        }
    }

    /**
     * The object built here has id entityappservice-update_apihealthcheckconfig and operation
     * update. It pairs a getRequest, which fetches healthcheckEntity1_healthcheck, with an
     * updateRequest whose body carries that entity, and it lists timestamp under
     * attributesToUpdate.
     */
    static class HealthCheckAppServiceGetJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckAppServiceGetJSONTemplate(String tenantID) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // tenantID is inserted twice, once in each request's tenant header, so both requests
            // carry the same tenant. In the update body, timestamp is given as invalidValue 343
            // rather than value, while externalName keeps a value. The fixed value ids match the
            // ones in the create template. verificationDelayIntervals lists 2000, 5000, 10000 and
            // 30000 in rising order.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"entityappservice-update_apihealthcheckconfig\",\"name\":\"entityappservice-update\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"properties\":{\"createdByService\":\"entityservice\",\"createdBy\":\"user\"},\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"operation\":\"update\",\"getApiUrl\":\"entityservice/get\",\"getRequest\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityData\",\"params\":{\"query\":{\"id\":\"healthcheckEntity1_healthcheck\",\"filters\":{\"typesCriterion\":[\"healthcheck\"]}},\"fields\":{\"attributes\":[\"_ALL\"],\"relationships\":[\"_ALL\"]},\"options\":{\"maxRecords\":2000,\"includeRequest\":false}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"updateRequest\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityData\",\"entity\":{\"id\":\"healthcheckEntity1_healthcheck\",\"name\":\"Health check entity - 1\",\"type\":\"healthcheck\",\"properties\":{},\"data\":{\"attributes\":{\"externalName\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"id\":\"a34e1439-98b2-43ef-b954-f017848a3893\",\"value\":\"Health check entity 1\"}]},\"timestamp\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"id\":\"89548024-540b-4bd1-82fb-0a138ab55d46\",\"invalidValue\":\"343\"}]}}}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"attributesToUpdate\":[\"timestamp\"],\"verificationDelayIntervals\":[2000,5000,10000,30000],\"objectInfo\":{\"objectName\":\"entity\",\"collectionName\":\"entities\"}}}}]}}]}";
        }
    }

    /**
     * The object built here has id entityappservice-get_apihealthcheckconfig and holds one
     * request. That request fetches healthcheckEntity1_healthcheck of type healthcheck with all
     * attributes and relationships; there is no operation key and no update body. Its request body
     * is the same as the getRequest body in HealthCheckAppServiceGetJSONTemplate.
     */
    static class HealthCheckAppServiceUpdateJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckAppServiceUpdateJSONTemplate(String tenantID) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // One tenantID insertion. responseInfo names entities, the array key of entity data
            // documents, and crossCheckRequest is an empty object, as in the other single-request
            // templates.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"entityappservice-get_apihealthcheckconfig\",\"name\":\"entityappservice-get\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"properties\":{\"createdByService\":\"entityservice\",\"createdBy\":\"user\"},\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"request\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityData\",\"params\":{\"query\":{\"id\":\"healthcheckEntity1_healthcheck\",\"filters\":{\"typesCriterion\":[\"healthcheck\"]}},\"fields\":{\"attributes\":[\"_ALL\"],\"relationships\":[\"_ALL\"]},\"options\":{\"maxRecords\":2000,\"includeRequest\":false}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"crossCheckRequest\":{},\"responseInfo\":{\"collectionName\":\"entities\"}}}}]}}]}";
        }
    }

    /**
     * Builds the config object for operation create, with three requests: getRequest to look up
     * the entity, createRequest carrying a new healthcheck entity, and deleteRequest naming it. It
     * also sets getApiUrl to entityservice/get and deleteApiUrl to entityservice/delete. All three
     * requests use the id healthcheckEntity_<GUID>_healthcheck.
     */
    static class HealthCheckAppServiceCreateJSONTemplate extends BaseJSONTemplate
    {
        HealthCheckAppServiceCreateJSONTemplate(String tenantID) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // tenantID is inserted three times, once per request header, so a value of t1 puts t1
            // in all three. The <GUID> text appears in the get query id, in the created entity's
            // id, name and externalName value, and in the delete body's id and name. These must
            // stay identical so the get and delete bodies name the same id as the entity in the
            // create body. The delete body carries only id, name and type, with no dataIndex,
            // unlike the other two bodies.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"entityappservice-create_apihealthcheckconfig\",\"name\":\"entityappservice-create\",\"version\":\"1.0\",\"type\":\"apihealthcheckconfig\",\"properties\":{\"createdByService\":\"entityservice\",\"createdBy\":\"user\"},\"data\":{\"contexts\":[{\"context\":{\"app\":\"app-system-healthcheck\"},\"jsonData\":{\"config\":{\"operation\":\"create\",\"getApiUrl\":\"entityservice/get\",\"deleteApiUrl\":\"entityservice/delete\",\"getRequest\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityData\",\"params\":{\"query\":{\"id\":\"healthcheckEntity_<GUID>_healthcheck\",\"filters\":{\"typesCriterion\":[\"healthcheck\"]}},\"fields\":{\"attributes\":[\"_ALL\"],\"relationships\":[\"_ALL\"]},\"options\":{\"maxRecords\":2000,\"includeRequest\":false}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"createRequest\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"dataIndex\":\"entityData\",\"entity\":{\"id\":\"healthcheckEntity_<GUID>_healthcheck\",\"name\":\"Health check entity - <GUID>\",\"type\":\"healthcheck\",\"properties\":{},\"data\":{\"attributes\":{\"externalName\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"id\":\"a34e1439-98b2-43ef-b954-f017848a3893\",\"value\":\"Health check entity <GUID> created by health path\"}]},\"timestamp\":{\"values\":[{\"locale\":\"en-US\",\"source\":\"internal\",\"id\":\"89548024-540b-4bd1-82fb-0a138ab55d46\",\"invalidValue\":\"343\"}]}}}}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"deleteRequest\":{\"method\":\"POST\",\"headers\":{\"x-rdp-clientid\":\"rufClient\",\"x-rdp-tenantid\":\"" +
                    tenantID +
                    "\",\"x-rdp-ownershipdata\":\"\",\"x-rdp-userid\":\"system_user\",\"x-rdp-username\":\"system\",\"x-rdp-useremail\":\"system\",\"x-rdp-userroles\":\"[\\\"admin\\\"]\",\"x-rdp-authtoken\":\"<AUTH_TOKEN>\",\"cache-control\":\"no-cache\",\"version\":8.1,\"content-type\":\"application/json\",\"connection\":\"close\"},\"body\":{\"entity\":{\"id\":\"healthcheckEntity_<GUID>_healthcheck\",\"name\":\"Health check entity - <GUID>\",\"type\":\"healthcheck\"}},\"json\":true,\"simple\":false,\"timeout\":30000,\"gzip\":true},\"attributesToUpdate\":[\"timestamp\"],\"verificationDelayIntervals\":[2000,5000,10000,30000],\"objectInfo\":{\"objectName\":\"entity\",\"collectionName\":\"entities\"}}}}]}}]}";
        }
    }

    /**
     * Builds one config object of type COPProfile that describes an entity import process. It has
     * a collect stage reading through a folderConnector channel, a transform stage, and a publish
     * stage with batchSize 1. It takes no arguments, so every instance holds the same text.
     */
    static class OOTBJsonImportProcessJSONTemplate extends BaseJSONTemplate
    {
        OOTBJsonImportProcessJSONTemplate() {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // Collect and publish declare different dateTimeFormat patterns, a date-only one on
            // the collect side and a date-time one with a T separator on the publish side, and
            // both use utf8. In transform, entityType is taken from the type field,
            // defaultEntityType names unknown, an entity type EntityTypeGenericJSONTemplate
            // defines, and collectionSeparator is two pipe characters. The single quotes around T
            // are plain characters in both Java and JSON strings and need no escaping.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"JSON_Import_Process\",\"name\":\"JSON_Import_Process\",\"type\":\"COPProfile\",\"data\":{\"contexts\":[{\"context\":{\"app\":\"RSConnect\",\"service\":\"jsonImportProcessService\",\"list\":\"self\"},\"jsonData\":{\"id\":\"ootb_JSON_Import_Process\",\"name\":\"ootb_JSON_Import_Process\",\"type\":\"ENTITY_IMPORT\",\"integrationType\":\"System\",\"isEnabled\":\"true\",\"collect\":{\"isDataPersistent\":\"true\",\"channel\":[{\"type\":\"folderConnector\",\"settings\":{\"sourceFolder\":\"\",\"pattern\":\"\"}}],\"format\":{\"type\":\"RSJSON\",\"version\":\"1.1\",\"settings\":{\"additionalSettings\":{\"encoding\":\"utf8\",\"dateTimeFormat\":\"yyyy-MM-dd\"}}},\"filter\":{\"include\":[],\"exclude\":[]}},\"publish\":{\"isDataPersistent\":\"false\",\"channel\":[{\"type\":\"rdpConnector\",\"settings\":{\"type\":\"RSJSON\",\"version\":\"1.1\"}}],\"format\":{\"type\":\"RSJSON\",\"version\":\"1.1\",\"batchSize\":1,\"settings\":{\"additionalSettings\":{\"encoding\":\"utf8\",\"dateTimeFormat\":\"yyyy-MM-dd'T'HH:mm:ss.SSSZ\"}}},\"filter\":{\"include\":[],\"exclude\":[]}},\"transform\":{\"settings\":{\"entityType\":\"@field(type)\",\"defaultEntityType\":\"unknown\",\"enableDynamicMapping\":\"true\",\"source\":\"\",\"allowNullValues\":\"false\",\"clearMissingAttributes\":\"false\",\"clearingcriterion\":{},\"collectionSeparator\":\"||\",\"strategies\":[{\"caseFormat\":\"NONE\",\"removeSpecialCharacters\":\"false\",\"removeWhitespace\":\"false\",\"trimLeadingNumbers\":\"false\",\"trimTrailingNumbers\":\"false\",\"isDefault\":\"false\"}]},\"contexts\":[],\"fieldOverrides\":[]}}}]}}]}";
        }
    }

    /**
     * Builds one config object that holds a template file: templateBlob is placed verbatim into
     * the templateFile string of jsonData, with no escaping or size check. A null argument puts
     * the text null there. A double quote or backslash in the blob would end the string early or
     * start an escape.
     */
    static class OOTBSmartExcelTemplate extends BaseJSONTemplate
    {
        OOTBSmartExcelTemplate(String templateBlob) {
            this.metaInfoBegin = "";
            this.metaInfoEnd = "";
            // The file name and the version each appear twice: once in the context or properties,
            // and once in jsonData. Changing either means changing both copies. version is the
            // JSON number 0.14 in both places, not a string. The whole document is built in one
            // concatenation, so a large blob ends up copied into one new string of the combined
            // length.
            this.bodyTemplate = "{\"metaInfo\":{\"dataIndex\":\"config\",\"collectionName\":\"configObjects\",\"responseObjectName\":\"response\"},\"configObjects\":[{\"id\":\"smartExcelTemplateFile\",\"name\":\"smartExcelTemplateFile\",\"type\":\"COPProfile\",\"properties\":{\"externalName\":\"Smart Excel Template File\",\"version\":0.14},\"data\":{\"contexts\":[{\"context\":{\"app\":\"RSConnect\",\"list\":\"self\",\"service\":\"MODEL_EXPORT\",\"fileName\":\"SmartExcelBaseTemplatev012.xlsm\"},\"jsonData\":{\"id\":\"smartExcelTemplateFile\",\"name\":\"smartExcelTemplateFile\",\"fileName\":\"SmartExcelBaseTemplatev012.xlsm\",\"version\":0.14,\"extension\":\"xlsm\",\"templateFile\":\"" +
                                templateBlob +
                                "\"}}]}}]}";
        }
    }
}
