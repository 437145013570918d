/*
 * Constants shared by the protocol classes: response mode byte values, request template tables and
 * named request slot indices.
 */
package com.Dalrarel.VCI.protocol;

interface ProtocolConstants {

    // --- Response mode codes ---
    int modeX              = 88;
    /**
     * 88, 113 and 89 are the mode bytes onCommandResult compares; subMode2 is the second byte that
     * must follow 89 for the 4-byte record layout.
     */
    int modeQ              = 113;
    int modeY              = 89;
    int subMode2           = 2;
    int subMode3           = 3;
    int subMode5           = 5;

    // --- Request tables ---
    char[][] templateTable = new char[][] {};
    int[] templateLengths = new int[] {};
    char[][] payloadTemplates = new char[][] {};
    int[] payloadTemplateLengths = new int[] {};

    // --- Request slot indices ---
    int slot0 = 0;
    /**
     * Each slotN equals N and indexes frames, payloads and requestTemplates; ModuleFaultReader
     * uses slots 7, 10, 11, 17 and 18.
     */
    int slot1 = 1;
    int slot2 = 2;
    int slot3 = 3;
    int slot4 = 4;
    int slot5 = 5;
    int slot6 = 6;
    int slot7 = 7;
    int slot8 = 8;
    int slot9 = 9;
    int slot10 = 10;
    int slot11 = 11;
    int slot12 = 12;
    int slot13 = 13;
    int slot14 = 14;
    int slot15 = 15;
    int slot16 = 16;
    int slot17 = 17;
    int slot18 = 18;
    int slot19 = 19;
    int slot20 = 20;
    int slot21 = 21;
    int slot22 = 22;
    int slot23 = 23;
    int slot24 = 24;
    int slot25 = 25;
}
