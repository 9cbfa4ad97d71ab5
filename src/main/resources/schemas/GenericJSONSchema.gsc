<?xml version="1.0" encoding="UTF-8"?>
<!-- The generic JSON schema: any JSON object or array. -->
<schema name="JSON">
    <scalar id="#String" name="#String"/>
    <scalar id="#Long" name="#Long"/>
    <scalar id="#Double" name="#Double"/>
    <scalar id="#Boolean" name="#Boolean"/>
    <definition id="Object" metaType="Object" minChild="0" maxChild="-1">
        <assocDef id="#String" metaType="String" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
        <assocDef id="#Long" metaType="Long" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
        <assocDef id="#Double" metaType="Double" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
        <assocDef id="#Boolean" metaType="Boolean" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
        <assocDef id="Object" metaType="Object" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
        <assocDef id="Array" metaType="Array" name="" idFixed="true" minOccurs="0" maxOccurs="-1"/>
    </definition>
    <arrayDefinition id="Array" metaType="Array" minChild="0" maxChild="-1">
        <assocDef name="" nameFixed="true" minOccurs="0" maxOccurs="-1" minChild="0" maxChild="-1">
            <assocDef id="#String" metaType="String" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
            <assocDef id="#Long" metaType="Long" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
            <assocDef id="#Double" metaType="Double" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
            <assocDef id="#Boolean" metaType="Boolean" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
            <assocDef id="Object" metaType="Object" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
            <assocDef id="Array" metaType="Array" name="" idFixed="true" nameFixed="true" noEmptyNames="false" minOccurs="0" maxOccurs="-1"/>
        </assocDef>
    </arrayDefinition>
    <root id="Object" title="Object"/>
    <root id="Array" title="Array"/>
</schema>
