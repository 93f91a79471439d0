package com.company;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory model that Main builds from the workbooks and the JSON writers read. Fields hold
 * cell text as read; the string fields that the writers read without a null check start as "".
 */
class DMDModels {
    /** Chooses the header that a writer puts before its array. */
    enum Metainfo { DataLoadTool, API }

    /** A custom property of an attribute: a column of ATTRIBUTES that is not a standard one. */
    static class NameValuePair {
        String name;
        String value;

        NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** One attribute, as defined in ATTRIBUTES and mapped to an entity or relationship in EARC. */
    static class EARCAttributeModel implements Cloneable {
        String mappedAttribute;
        String action;
        String displayName;
        String Group;
        String dataType;
        String displayType;
        String displaySequence;
        String isEntityIdentifier;
        String isExternalName;
        String isMandatory;
        String isMultiValued;
        String isNestedGroupIdentifier = "";
        String usesReferenceData = "";
        String referenceDataThumbNail;
        String referenceDataTitle;
        String referenceDataSubTitle;
        String precision;
        String rangeFrom;
        String rangeTo;
        String rangeFromInclusive;
        String rangeToInclusive;
        String defaultValue;
        String dependencyInfo1 = "";
        String dependencyInfo2 = "";
        String dependencyInfo3 = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        /** A copy to map onto one entity; the custom properties are shared, as nothing changes them. */
        EARCAttributeModel copy() {
            try {
                return (EARCAttributeModel) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A relationship type, and in EARC its mapping from an entity to a related entity. */
    static class EARCRelationshipModel {
        String mappedRelationship = "";
        String displayName;
        String helpText;
        String relationshipType;
        String to;
        String minOccurance;
        String maxOccurance;
        List<EARCAttributeModel> attributeList = new ArrayList<>();
    }

    /** The attributes and relationships of one entity outside any context. */
    static class EARCModel {
        String Entity = "";
        String EARCName;
        List<EARCAttributeModel> attributeList = new ArrayList<>();
        List<EARCRelationshipModel> relationshipTypeList = new ArrayList<>();
    }

    /** The attributes and relationships of one entity in one context. */
    static class ContextModel {
        String Name = "";
        String InternalName;
        String ContextType;
        String ContextValue;
        String displayName;
        List<EARCAttributeModel> attributeList = new ArrayList<>();
        List<EARCRelationshipModel> mappedRelationshipList = new ArrayList<>();
    }

    /** One classification of a taxonomy. */
    static class CategoriesModel {
        String InternalName;
        String displayName;
        String Type;
        String BelongsToTaxonomy;
        List<String> ParentCategory = new ArrayList<>();
        List<EARCAttributeModel> attributeList = new ArrayList<>();
    }

    /** The rows of REFERENCE DATA VALUES for one reference entity type. */
    static class ReferenceDataValues {
        String referenceDataName;
        List<ReferenceData> listReferenceDataValue = new ArrayList<>();
    }

    /** One row of REFERENCE DATA VALUES: its ATTRIBUTE n and RELATIONSHIP n cells in order. */
    static class ReferenceData {
        String referenceDataName;
        String forLocale;
        List<String> Attribute = new ArrayList<>();
        List<String> Relationship = new ArrayList<>();
    }

    /** The EARC rows of one reference entity type that have a DATA LOAD MAP. */
    static class ReferenceModel {
        List<ReferenceModelAttribute> list = new ArrayList<>();
    }

    /** One EARC row with a DATA LOAD MAP, naming the ATTRIBUTE n or RELATIONSHIP n it takes. */
    static class ReferenceModelAttribute {
        private final String dataLoadMap;
        private final String mappedAttribute;
        private final String mappedRelationship;
        private final String isEntityIdentifier;
        private final String isExternalName;
        EARCRelationshipModel earcRelationshipModel;

        ReferenceModelAttribute(String dataLoadMap, String mappedAttribute, String mappedRelationship,
                                String isEntityIdentifier, String isExternalName) {
            this.dataLoadMap = dataLoadMap;
            this.mappedAttribute = mappedAttribute;
            this.mappedRelationship = mappedRelationship;
            this.isEntityIdentifier = isEntityIdentifier;
            this.isExternalName = isExternalName;
        }

        String getDataLoadMap() { return dataLoadMap; }
        String getMappedAttribute() { return mappedAttribute; }
        String getMappedRelationship() { return mappedRelationship; }
        String getIsEntityIdentifier() { return isEntityIdentifier; }
        String getIsExternalName() { return isExternalName; }
    }

    /** A reference entity as the reference writer assembles it. */
    static class ReferenceEntity {
        String referenceEntityType;
        String entityIdentifier;
        String externalName;
        List<ReferenceEntityAttrvalPair> NameValue = new ArrayList<>();
        List<ReferenceEntityRelvalPair> RelNameValue = new ArrayList<>();
    }

    static class ReferenceEntityAttrvalPair {
        String Name;
        String Value;
        String forLocale;
    }

    static class ReferenceEntityRelvalPair {
        String relName;
        String relToEntity;
        String relToEntityIdentifier;
        String relToEntityType;
        String relToType;
    }

    /** The permissions of one role. */
    static class AuthorizationModel {
        List<DomainAuthModel> domainList = new ArrayList<>();
        List<EntityAuthModel> entityList = new ArrayList<>();
    }

    /** The permission codes that a row of DOMAIN PERMISSIONS or ENTITY PERMISSIONS gives. */
    static class PermissionSet {
        String basePermission;
        String attributesPermission;
        String relationshipsPermission;
        String contextsPermission;
        String contextAttributesPermission;
        String contextRelationshipPermission;
    }

    /** One row of DOMAIN PERMISSIONS. */
    static class DomainAuthModel extends PermissionSet {
        String domain;
    }

    /** One row of ENTITY PERMISSIONS, with the ATTRIBUTE PERMISSIONS rows of its entity. */
    static class EntityAuthModel extends PermissionSet {
        String entity;
        List<EARCAuthModel> earcAuthModelList = new ArrayList<>();
    }

    /** One row of ATTRIBUTE PERMISSIONS. */
    static class EARCAuthModel {
        String mappedAttribute;
        String readPermission;
        String writePermission;
        String ownershipData;
    }
}
