/*
 * Builds a fixed table of Vessel objects when the class loads, one for each VesselKind constant,
 * and hands them out by kind. The static block calls one private builder per constant and stores
 * the result at the slot equal to that constant's ordinal, so getPattern is a plain array read.
 * Each builder passes the same set of inputs to the Vessel constructor: an array of Light.create
 * results, two parallel six-slot int arrays named sectors and strings, a list of other kinds as
 * alternates, and two trailing ints. Nothing in this class writes the table after the static
 * block, so each lookup returns the instance built at load time.
 */
package nl.evlemex.vessellights;

public class VesselLightPatterns {

    // one pattern per vessel kind, indexed by the kind's ordinal
    private static Vessel[] patterns = new Vessel[VesselKind.values().length];

    static {
        // There are twenty-two assignments, one for each of the twenty-two VesselKind constants.
        // The patterns field is initialised before this block because it comes first in the class
        // text. Every slot is computed from ordinal(), so moving enum constants needs no index
        // edits here, but each new constant needs its own line.
        patterns[VesselKind.SAILING_VESSEL_1.ordinal()] = buildSailingVessel1();
        patterns[VesselKind.SAILING_VESSEL_2.ordinal()] = buildSailingVessel2();
        patterns[VesselKind.SAILING_VESSEL_3.ordinal()] = buildSailingVessel3();
        patterns[VesselKind.POWER_DRIVEN_VESSEL_1.ordinal()] = buildPowerDrivenVessel1();
        patterns[VesselKind.POWER_DRIVEN_VESSEL_2.ordinal()] = buildPowerDrivenVessel2();
        patterns[VesselKind.POWER_DRIVEN_VESSEL_3.ordinal()] = buildPowerDrivenVessel3();
        patterns[VesselKind.POWER_DRIVEN_VESSEL_4.ordinal()] = buildPowerDrivenVessel4();
        patterns[VesselKind.LARGE_VESSEL_AT_ANCHOR.ordinal()] = buildLargeVesselAtAnchor();
        patterns[VesselKind.VESSEL_TOWING_3.ordinal()] = buildVesselTowing3();
        patterns[VesselKind.VESSEL_TOWING_4.ordinal()] = buildVesselTowing4();
        patterns[VesselKind.VESSEL_TRAWLING_1.ordinal()] = buildVesselTrawling1();
        patterns[VesselKind.VESSEL_TRAWLING_2.ordinal()] = buildVesselTrawling2();
        patterns[VesselKind.VESSEL_TRAWLING_3.ordinal()] = buildVesselTrawling3();
        patterns[VesselKind.VESSEL_FISHING_1.ordinal()] = buildVesselFishing1();
        patterns[VesselKind.VESSEL_FISHING_2.ordinal()] = buildVesselFishing2();
        patterns[VesselKind.PILOT_1.ordinal()] = buildPilot1();
        patterns[VesselKind.PILOT_2.ordinal()] = buildPilot2();
        patterns[VesselKind.CONSTR_BY_DRAUGHT.ordinal()] = buildConstrainedByDraught();
        patterns[VesselKind.RESTR_ABILITY_MANOEUV.ordinal()] = buildRestrictedAbilityManoeuvre();
        patterns[VesselKind.NOT_UNDER_COMMAND.ordinal()] = buildNotUnderCommand();
        patterns[VesselKind.VESSEL_AGROUND.ordinal()] = buildVesselAground();
        patterns[VesselKind.MINESWEEPER.ordinal()] = buildMinesweeper();
    }

    /**
     * Every builder has this shape. sectors and strings are parallel six-slot arrays. In every
     * pattern here, slots 2 and 4 hold 0 and R.string.R35, and the six sector values add up to 100
     * (here 25+25+0+25+0+25).
     */
    private static Vessel buildConstrainedByDraught() {
    	Light[] lights = new Light[8];
    	lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 3, 0.6);
    	lights[1] = Light.create(Light.LightType.STEAMING_LIGHT, 4, 0, 11, 0.6);
    	// The green and red sidelights mirror each other: all their numbers match except the
    	// second, which is -4 for green and 4 for red. Most builders follow this, but
    	// buildPowerDrivenVessel1, buildSailingVessel1 and buildSailingVessel2 give both
    	// sidelights a second number of 0.
    	lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 5, -4, 3, 0.6);
    	lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 5, 4, 3, 0.6);
    	// These three ALL_ROUND_RED lights share their first two numbers (7 and -0.5) and differ
    	// only in the third, which steps by 1.5: 6.5, 8, 9.5.
    	lights[4] = Light.create(Light.LightType.ALL_ROUND_RED, 7, -0.5, 6.5, 0.6);
    	lights[5] = Light.create(Light.LightType.ALL_ROUND_RED, 7, -0.5, 8, 0.6);
    	lights[6] = Light.create(Light.LightType.ALL_ROUND_RED, 7, -0.5, 9.5, 0.6);
    	// This is a second STEAMING_LIGHT, with first number 45 against 4 for lights[1]. The same
    	// 4 and 45 pairing recurs in buildPowerDrivenVessel4 and buildRestrictedAbilityManoeuvre.
    	lights[7] = Light.create(Light.LightType.STEAMING_LIGHT, 45, 0, 5, 0.6);  	
    	int[] sectors = {25, 25, 0, 25, 0, 25};
    	int[] strings = {R.string.R68, R.string.R70, R.string.R35, R.string.R71, R.string.R35, R.string.R69};
    	// Alternates are given as enum constants, not Vessel objects, so a builder can name kinds
    	// whose slot in patterns the static block has not filled yet.
    	VesselKind[] alternates = {VesselKind.RESTR_ABILITY_MANOEUV, VesselKind.VESSEL_FISHING_1, VesselKind.NOT_UNDER_COMMAND}; 
    	// The trailing pair is 0, then a value that differs per builder: 50 here, 16 for both
    	// pilot patterns, and 24 for the fishing and trawling patterns except
    	// buildVesselTrawling2.
    	Vessel v = new Vessel(VesselKind.CONSTR_BY_DRAUGHT, R.string.R21, R.string.R22, lights, sectors, strings, alternates, 0, 50);
    	return v;
    }

    /**
     * This pattern has only two lights, both ALL_ROUND_WHITE, at first numbers 5 and 45. The
     * sector weight sits entirely in slots 1 and 5 (50 + 50), which leaves slots 0 and 3 at zero.
     */
    private static Vessel buildLargeVesselAtAnchor() {
        Light[] lights = new Light[2];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 5, 0, 6, 0.6);
        lights[1] = Light.create(Light.LightType.ALL_ROUND_WHITE, 45, 0, 9, 0.6);
        int[] sectors = {0, 50, 0, 0, 0, 50};
        int[] strings = {R.string.R6, R.string.R44, R.string.R35, R.string.R45, R.string.R35, R.string.R43};
        VesselKind[] alternates = {VesselKind.LARGE_VESSEL_AT_ANCHOR}; 
        Vessel v = new Vessel(VesselKind.LARGE_VESSEL_AT_ANCHOR, R.string.R6, R.string.R7, lights, sectors, strings, alternates, 0, 50);
        return v;
    }

    /**
     * The sidelights sit at 28, and the other four lights all share first number 30.
     */
    private static Vessel buildMinesweeper() {
    	Light[] lights = new Light[7];
    	lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 2.5, 0.6);
    	lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 28, -4, 3, 0.6);
    	lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 28, 4, 3, 0.6);
    	
    	// Two of the three ALL_ROUND_GREEN lights mirror each other at second numbers -1.5 and 1.5
    	// with third number 4.5. The third sits at 0 with third number 7.5, above the
    	// STEAMING_LIGHT at 6.
    	lights[3] = Light.create(Light.LightType.ALL_ROUND_GREEN, 30, -1.5, 4.5, 0.6);
    	lights[4] = Light.create(Light.LightType.STEAMING_LIGHT, 30, 0, 6, 0.6);
    	// Its last argument is 0.57 where its neighbours use 0.6; 0.57 is 0.6 × 0.95. Several
    	// builders use the same value for the upper light of a stacked pair.
    	lights[5] = Light.create(Light.LightType.ALL_ROUND_GREEN, 30, 0, 7.5, 0.57);
    	lights[6] = Light.create(Light.LightType.ALL_ROUND_GREEN, 30, 1.5, 4.5, 0.6);
    	
    	int[] sectors = {25, 25, 0, 25, 0, 25};
    	int[] strings = {R.string.R80, R.string.R82, R.string.R35, R.string.R83, R.string.R35, R.string.R81};
    	VesselKind[] alternates = {VesselKind.CONSTR_BY_DRAUGHT, VesselKind.RESTR_ABILITY_MANOEUV, VesselKind.NOT_UNDER_COMMAND}; 
    	Vessel v = new Vessel(VesselKind.MINESWEEPER, R.string.R29, R.string.R30, lights, sectors, strings, alternates, 0, 50);
    	return v;
    }
    
    /**
     * The stern light and sidelights have the same numbers as in buildConstrainedByDraught. There
     * is no STEAMING_LIGHT, and two ALL_ROUND_RED lights are stacked at 7, 0 with third numbers 7
     * and 8.5.
     */
    private static Vessel buildNotUnderCommand() {
    	Light[] lights = new Light[5];
    	lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 3, 0.6);
    	lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 5, -4, 3, 0.6);
    	lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 5, 4, 3, 0.6);
    	lights[3] = Light.create(Light.LightType.ALL_ROUND_RED, 7, 0, 7, 0.6);
    	lights[4] = Light.create(Light.LightType.ALL_ROUND_RED, 7, 0, 8.5, 0.6);
    	int[] sectors = {25, 25, 0, 25, 0, 25};
    	int[] strings = {R.string.R76, R.string.R78, R.string.R35, R.string.R79, R.string.R35, R.string.R77};
    	VesselKind[] alternates = {VesselKind.CONSTR_BY_DRAUGHT, VesselKind.RESTR_ABILITY_MANOEUV, VesselKind.VESSEL_AGROUND}; 
    	Vessel v = new Vessel(VesselKind.NOT_UNDER_COMMAND, R.string.R25, R.string.R26, lights, sectors, strings, alternates, 0, 50);
    	return v;
    }

    /**
     * An ALL_ROUND_RED at third number 4 sits below an ALL_ROUND_WHITE at 5.5, both at first
     * number 14. The upper light takes 0.57 rather than 0.6.
     */
    private static Vessel buildPilot1() {
        Light[] lights = new Light[5];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 1.5, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 12, -2, 2.5, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 12, 2, 2.5, 0.6);
        lights[3] = Light.create(Light.LightType.ALL_ROUND_RED, 14, 0, 4, 0.6);
        lights[4] = Light.create(Light.LightType.ALL_ROUND_WHITE, 14, 0, 5.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R64, R.string.R66, R.string.R35, R.string.R67, R.string.R35, R.string.R65};
        // PILOT_1 and PILOT_2 each list the other as an alternate.
        VesselKind[] alternates = {VesselKind.VESSEL_FISHING_1, VesselKind.PILOT_2}; 
        Vessel v = new Vessel(VesselKind.PILOT_1, R.string.R18, R.string.R19, lights, sectors, strings, alternates, 0, 16);
        return v;
    }

    /**
     * This pattern has no stern light or sidelights. It keeps the red and white pair at 14 from
     * buildPilot1 and adds another ALL_ROUND_WHITE at 8.
     */
    private static Vessel buildPilot2() {
        Light[] lights = new Light[3];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 8, 0, 7, 0.6);
        lights[1] = Light.create(Light.LightType.ALL_ROUND_RED, 14, 0, 4, 0.6);
        lights[2] = Light.create(Light.LightType.ALL_ROUND_WHITE, 14, 0, 5.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        // Every slot other than the two R35 slots holds R.string.R20, the same id passed as the
        // second constructor argument, so those four slots carry identical ids whatever their
        // sector weight.
        int[] strings = {R.string.R20, R.string.R20, R.string.R35, R.string.R20, R.string.R35, R.string.R20};
        VesselKind[] alternates = {VesselKind.PILOT_1, VesselKind.VESSEL_FISHING_1}; 
        Vessel v = new Vessel(VesselKind.PILOT_2, R.string.R20, R.string.R19, lights, sectors, strings, alternates, 0, 16);
        return v;
    }

    /**
     * The green and red sidelights share identical numbers (10, 0, 1.2, 0.6), so they differ only
     * in type.
     */
    private static Vessel buildPowerDrivenVessel1(){
        Light[] lights = new Light[4];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 1.2, 0.6);
        lights[1] = Light.create(Light.LightType.STEAMING_LIGHT, 7, 0, 3, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 10, 0, 1.2, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 10, 0, 1.2, 0.6);
        // The sectors {35, 31, 0, 3, 0, 31} are shared by all four power-driven builders and the
        // first two sailing builders, and still sum to 100. With these sectors, slot 3 of strings
        // is R.string.R34 in each of them.
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R37, R.string.R39, R.string.R35, R.string.R34, R.string.R35, R.string.R38};
        VesselKind[] alternates = {VesselKind.SAILING_VESSEL_2, VesselKind.POWER_DRIVEN_VESSEL_4}; 
        Vessel v = new Vessel(VesselKind.POWER_DRIVEN_VESSEL_1, R.string.R2, R.string.R3, lights, sectors, strings, alternates, 0, 10);
        return v;
    }

    /**
     * strings, sectors and alternates match buildPowerDrivenVessel1. The lights differ: the
     * sidelights are mirrored at ±1.7, and the STEAMING_LIGHT is listed last. The trailing value
     * is 8 instead of 10.
     */
    private static Vessel buildPowerDrivenVessel2(){
        Light[] lights = new Light[4];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 1.5, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 4, -1.7, 1.5, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 4, 1.7, 1.5, 0.6);
        lights[3] = Light.create(Light.LightType.STEAMING_LIGHT, 4.5, 0, 4.2, 0.6);
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R37, R.string.R39, R.string.R35, R.string.R34, R.string.R35, R.string.R38};
        VesselKind[] alternates = {VesselKind.SAILING_VESSEL_2, VesselKind.POWER_DRIVEN_VESSEL_4}; 
        Vessel v = new Vessel(VesselKind.POWER_DRIVEN_VESSEL_2, R.string.R2, R.string.R3, lights, sectors, strings, alternates, 0, 8);
        return v;
    }

    /**
     * A single ALL_ROUND_WHITE takes the place of the stern and steaming lights. The sidelights
     * are mirrored at ±0.8 (written -.8 for green), SAILING_VESSEL_2 is the only alternate, and
     * the trailing value is 5.
     */
    private static Vessel buildPowerDrivenVessel3(){
        Light[] lights = new Light[3];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 1, 0, 2.2, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 2, -.8, 0.7, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 2, 0.8, 0.7, 0.6);
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R37, R.string.R39, R.string.R35, R.string.R34, R.string.R35, R.string.R38};
        VesselKind[] alternates = {VesselKind.SAILING_VESSEL_2}; 
        Vessel v = new Vessel(VesselKind.POWER_DRIVEN_VESSEL_3, R.string.R4, R.string.R3, lights, sectors, strings, alternates, 0, 5);
        return v;
    }

    /**
     * There are two STEAMING_LIGHTs, at first numbers 4 and 45, with third numbers 9 and 6. Slots
     * 0, 1 and 5 of strings use R40, R42 and R41 instead of the R37, R39 and R38 used by the other
     * power-driven builders.
     */
    private static Vessel buildPowerDrivenVessel4(){
        Light[] lights = new Light[5];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 3, 0.6);
        lights[1] = Light.create(Light.LightType.STEAMING_LIGHT, 4, 0, 9, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 5, -4, 3, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 5, 4, 3, 0.6);
        lights[4] = Light.create(Light.LightType.STEAMING_LIGHT, 45, 0, 6, 0.6);
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R40, R.string.R42, R.string.R35, R.string.R34, R.string.R35, R.string.R41};
        VesselKind[] alternates = {VesselKind.SAILING_VESSEL_2, VesselKind.POWER_DRIVEN_VESSEL_2}; 
        Vessel v = new Vessel(VesselKind.POWER_DRIVEN_VESSEL_4, R.string.R5, R.string.R3, lights, sectors, strings, alternates, 0, 50);
        return v;
    }

    /**
     * The stern light and sidelights match buildPowerDrivenVessel4. Both STEAMING_LIGHTs sit
     * higher (10.5 instead of 9, and 9 instead of 6), and a red, white, red stack is added at 45,
     * 0.5.
     */
    private static Vessel buildRestrictedAbilityManoeuvre() {
        Light[] lights = new Light[8];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 3, 0.6);
        lights[1] = Light.create(Light.LightType.STEAMING_LIGHT, 4, 0, 10.5, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 5, -4, 3, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 5, 4, 3, 0.6);
        lights[4] = Light.create(Light.LightType.STEAMING_LIGHT, 45, 0, 9, 0.6);
        // Up this stack the last argument shrinks by a factor of 0.95 per light: 0.6, then 0.57
        // (0.6 × 0.95), then 0.5415 (0.57 × 0.95).
        lights[5] = Light.create(Light.LightType.ALL_ROUND_RED, 45, 0.5, 4.5, 0.6);
        lights[6] = Light.create(Light.LightType.ALL_ROUND_WHITE, 45, 0.5, 6, 0.57);
        lights[7] = Light.create(Light.LightType.ALL_ROUND_RED, 45, 0.5, 7.5, 0.5415);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R72, R.string.R74, R.string.R35, R.string.R75, R.string.R35, R.string.R73};
        VesselKind[] alternates = {VesselKind.CONSTR_BY_DRAUGHT, VesselKind.VESSEL_FISHING_1, VesselKind.NOT_UNDER_COMMAND}; 
        Vessel v = new Vessel(VesselKind.RESTR_ABILITY_MANOEUV, R.string.R23, R.string.R24, lights, sectors, strings, alternates, 0, 50);
        return v;
    }

    /**
     * All three lights share the numbers (7, 0, 9, 0.6) and differ only in type. Here the
     * STERN_LIGHT is listed last, while every other builder that has one puts it at lights[0].
     */
    private static Vessel buildSailingVessel1(){
        Light[] lights = new Light[3];
        lights[0] = Light.create(Light.LightType.SIDELIGHT_GREEN, 7, 0, 9, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_RED, 7, 0, 9, 0.6);
        lights[2] = Light.create(Light.LightType.STERN_LIGHT, 7, 0, 9, 0.6);
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R31, R.string.R33, R.string.R35, R.string.R34, R.string.R35, R.string.R32};
        VesselKind[] alternates = {VesselKind.POWER_DRIVEN_VESSEL_3}; 
        Vessel v = new Vessel(VesselKind.SAILING_VESSEL_1, R.string.R0, R.string.R1, lights, sectors, strings, alternates, 0, 11);
        return v;
    }

    /**
     * The lights are those of buildPowerDrivenVessel1 without its STEAMING_LIGHT, and the trailing
     * value is 10 as there. buildSailingVessel1 uses 11.
     */
    private static Vessel buildSailingVessel2(){
        Light[] lights = new Light[3];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 1.2, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 10, 0, 1.2, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 10, 0, 1.2, 0.6);
        int[] sectors = {35, 31, 0, 3, 0, 31};
        int[] strings = {R.string.R31, R.string.R33, R.string.R35, R.string.R34, R.string.R35, R.string.R32};
        VesselKind[] alternates = {VesselKind.POWER_DRIVEN_VESSEL_3}; 
        Vessel v = new Vessel(VesselKind.SAILING_VESSEL_2, R.string.R0, R.string.R1, lights, sectors, strings, alternates, 0, 10);
        return v;
    }

    /**
     * This adds an ALL_ROUND_GREEN under an ALL_ROUND_RED at 12 to the stern light and mirrored
     * sidelights. It switches to the 25, 25, 0, 25, 0, 25 sectors and puts R.string.R36 in slot 3,
     * where the other sailing patterns use R34.
     */
    private static Vessel buildSailingVessel3(){
        Light[] lights = new Light[5];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 1.2, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 8, -2, 1.8, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 8, 2, 1.8, 0.6);
        lights[3] = Light.create(Light.LightType.ALL_ROUND_GREEN, 12, 0, 10, 0.6);
        lights[4] = Light.create(Light.LightType.ALL_ROUND_RED, 12, 0, 11.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R31, R.string.R33, R.string.R35, R.string.R36, R.string.R35, R.string.R32};
        VesselKind[] alternates = {VesselKind.POWER_DRIVEN_VESSEL_3, VesselKind.VESSEL_TRAWLING_1, VesselKind.PILOT_1}; 
        Vessel v = new Vessel(VesselKind.SAILING_VESSEL_3, R.string.R0, R.string.R1, lights, sectors, strings, alternates, 0, 19);
        return v;
    }

    /**
     * The two ALL_ROUND_WHITE lights sit at 5 and 45, as in buildLargeVesselAtAnchor but with
     * third numbers 5 and 10 instead of 6 and 9. Two ALL_ROUND_RED lights at 7, -0.5 are added,
     * stacked at 7 and 8.5.
     */
    private static Vessel buildVesselAground() {
        Light[] lights = new Light[4];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 5, 0, 5, 0.6);
        lights[1] = Light.create(Light.LightType.ALL_ROUND_RED, 7, -0.5, 7, 0.6);
        lights[2] = Light.create(Light.LightType.ALL_ROUND_RED, 7, -0.5, 8.5, 0.6);
        lights[3] = Light.create(Light.LightType.ALL_ROUND_WHITE, 45, 0, 10, 0.6);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        // As in buildPilot2, every slot other than the R35 slots holds the id passed as the second
        // constructor argument, here R.string.R27.
        int[] strings = {R.string.R27, R.string.R27, R.string.R35, R.string.R27, R.string.R35, R.string.R27};
        VesselKind[] alternates = {VesselKind.NOT_UNDER_COMMAND, VesselKind.CONSTR_BY_DRAUGHT, VesselKind.VESSEL_FISHING_1};
        Vessel v = new Vessel(VesselKind.VESSEL_AGROUND, R.string.R27, R.string.R28, lights, sectors, strings, alternates, 0, 50);
        return v;
    }

    /**
     * Every light has the same numbers as in buildVesselTrawling1. Only the top light's type
     * differs, ALL_ROUND_RED here against ALL_ROUND_GREEN there, along with the ids in strings and
     * the constructor.
     */
    private static Vessel buildVesselFishing1(){
        Light[] lights = new Light[5];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 2, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 16, -3.5, 4, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 16, 3.5, 4, 0.6);
        lights[3] = Light.create(Light.LightType.ALL_ROUND_WHITE, 17, 0, 6, 0.6);
        lights[4] = Light.create(Light.LightType.ALL_ROUND_RED, 17, 0, 7.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R60, R.string.R62, R.string.R35, R.string.R63, R.string.R35, R.string.R61};
        VesselKind[] alternates = {VesselKind.VESSEL_TRAWLING_1}; 
        Vessel v = new Vessel(VesselKind.VESSEL_FISHING_1, R.string.R15, R.string.R16, lights, sectors, strings, alternates, 0, 24);
        return v;
    }

    /**
     * This keeps only the two all-round lights of buildVesselFishing1, with their numbers
     * unchanged.
     */
    private static Vessel buildVesselFishing2(){
        Light[] lights = new Light[2];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 17, 0, 6, 0.6);
        lights[1] = Light.create(Light.LightType.ALL_ROUND_RED, 17, 0, 7.5, 0.57);
        // The whole weight of 100 sits in slot 0, so slots 1, 3 and 5 all have zero weight and all
        // carry R.string.R45.
        int[] sectors = {100, 0, 0, 0, 0, 0};
        int[] strings = {R.string.R17, R.string.R45, R.string.R35, R.string.R45, R.string.R35, R.string.R45};
        VesselKind[] alternates = {VesselKind.VESSEL_TRAWLING_3, VesselKind.VESSEL_FISHING_1}; 
        Vessel v = new Vessel(VesselKind.VESSEL_FISHING_2, R.string.R17, R.string.R16, lights, sectors, strings, alternates, 0, 24);
        return v;
    }

    /**
     * The STERN_LIGHT_YELLOW sits above the stern light at the same 4, 0, with third numbers 3.5
     * and 2. Its last argument is 0.57.
     */
    private static Vessel buildVesselTowing3(){
        Light[] lights = new Light[7];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 4, 0, 2, 0.6);
        lights[1] = Light.create(Light.LightType.STERN_LIGHT_YELLOW, 4, 0, 3.5, 0.57);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 8, -2.5, 2.5, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 8, 2.5, 2.5, 0.6);
        // Three STEAMING_LIGHTs are stacked at 12, 0 in steps of 1.5 (4.5, 6, 7.5), all with 0.6.
        lights[4] = Light.create(Light.LightType.STEAMING_LIGHT, 12, 0, 4.5, 0.6);
        lights[5] = Light.create(Light.LightType.STEAMING_LIGHT, 12, 0, 6, 0.6);
        lights[6] = Light.create(Light.LightType.STEAMING_LIGHT, 12, 0, 7.5, 0.6);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R46, R.string.R48, R.string.R35, R.string.R49, R.string.R35, R.string.R47};
        // VESSEL_TOWING_3 and VESSEL_TOWING_4 list each other as alternates, and both also list
        // POWER_DRIVEN_VESSEL_4.
        VesselKind[] alternates = {VesselKind.VESSEL_TOWING_4, VesselKind.POWER_DRIVEN_VESSEL_4}; 
        Vessel v = new Vessel(VesselKind.VESSEL_TOWING_3, R.string.R8, R.string.R9, lights, sectors, strings, alternates, 0, 15);
        return v;
    }

    private static Vessel buildVesselTowing4(){
        // The lights match buildVesselTowing3 except that the top STEAMING_LIGHT at 7.5 is
        // missing, so the array holds six.
        Light[] lights = new Light[6];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 4, 0, 2, 0.6);
        lights[1] = Light.create(Light.LightType.STERN_LIGHT_YELLOW, 4, 0, 3.5, 0.57);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 8, -2.5, 2.5, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 8, 2.5, 2.5, 0.6);
        lights[4] = Light.create(Light.LightType.STEAMING_LIGHT, 12, 0, 4.5, 0.6);
        lights[5] = Light.create(Light.LightType.STEAMING_LIGHT, 12, 0, 6, 0.6);
        // Slot 0 gets zero weight, and the remaining 100 is split 40, 20 and 40 over slots 1, 3
        // and 5.
        int[] sectors = {0, 40, 0, 20, 0, 40};
        int[] strings = {R.string.R50, R.string.R52, R.string.R35, R.string.R49, R.string.R35, R.string.R51};
        VesselKind[] alternates = {VesselKind.VESSEL_TOWING_3, VesselKind.POWER_DRIVEN_VESSEL_4}; 
        Vessel v = new Vessel(VesselKind.VESSEL_TOWING_4, R.string.R10, R.string.R9, lights, sectors, strings, alternates, 0, 15);
        return v;
    }

    private static Vessel buildVesselTrawling1(){
        Light[] lights = new Light[5];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 2, 0.6);
        lights[1] = Light.create(Light.LightType.SIDELIGHT_GREEN, 16, -3.5, 4, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_RED, 16, 3.5, 4, 0.6);
        lights[3] = Light.create(Light.LightType.ALL_ROUND_WHITE, 17, 0, 6, 0.6);
        // This ALL_ROUND_GREEN is the only light that differs from buildVesselFishing1, which puts
        // an ALL_ROUND_RED with the same numbers here.
        lights[4] = Light.create(Light.LightType.ALL_ROUND_GREEN, 17, 0, 7.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R53, R.string.R55, R.string.R35, R.string.R56, R.string.R35, R.string.R54};
        VesselKind[] alternates = {VesselKind.VESSEL_FISHING_1}; 
        Vessel v = new Vessel(VesselKind.VESSEL_TRAWLING_1, R.string.R11, R.string.R12, lights, sectors, strings, alternates, 0, 24);
        return v;
    }

    /**
     * This adds a STEAMING_LIGHT at 20, moves the sidelights to 27 and the all-round pair to 30,
     * and otherwise keeps the numbers of buildVesselTrawling1. Its trailing value of 51 is the
     * largest in the table.
     */
    private static Vessel buildVesselTrawling2(){
        Light[] lights = new Light[6];
        lights[0] = Light.create(Light.LightType.STERN_LIGHT, 0, 0, 2, 0.6);
        lights[1] = Light.create(Light.LightType.STEAMING_LIGHT, 20, 0, 9, 0.6);
        lights[2] = Light.create(Light.LightType.SIDELIGHT_GREEN, 27, -3.5, 4, 0.6);
        lights[3] = Light.create(Light.LightType.SIDELIGHT_RED, 27, 3.5, 4, 0.6);
        lights[4] = Light.create(Light.LightType.ALL_ROUND_WHITE, 30, 0, 6, 0.6);
        lights[5] = Light.create(Light.LightType.ALL_ROUND_GREEN, 30, 0, 7.5, 0.57);
        int[] sectors = {25, 25, 0, 25, 0, 25};
        int[] strings = {R.string.R57, R.string.R59, R.string.R35, R.string.R56, R.string.R35, R.string.R58};
        VesselKind[] alternates = {VesselKind.VESSEL_FISHING_1, VesselKind.VESSEL_TRAWLING_1}; 
        Vessel v = new Vessel(VesselKind.VESSEL_TRAWLING_2, R.string.R13, R.string.R12, lights, sectors, strings, alternates, 0, 51);
        return v;
    }

    /**
     * This builder has the same shape as buildVesselFishing2, with ALL_ROUND_GREEN in place of
     * ALL_ROUND_RED and its own ids in slot 0 and in the second constructor argument.
     */
    private static Vessel buildVesselTrawling3(){
        Light[] lights = new Light[2];
        lights[0] = Light.create(Light.LightType.ALL_ROUND_WHITE, 17, 0, 6, 0.6);
        lights[1] = Light.create(Light.LightType.ALL_ROUND_GREEN, 17, 0, 7.5, 0.57);
        int[] sectors = {100, 0, 0, 0, 0, 0};
        int[] strings = {R.string.R14, R.string.R45, R.string.R35, R.string.R45, R.string.R35, R.string.R45};
        VesselKind[] alternates = {VesselKind.VESSEL_TRAWLING_1, VesselKind.VESSEL_FISHING_2}; 
        Vessel v = new Vessel(VesselKind.VESSEL_TRAWLING_3, R.string.R14, R.string.R12, lights, sectors, strings, alternates, 0, 24);
        return v;
    }

    /**
     * Returns the constant "29" on every call and reads nothing from the patterns table.
     */
    public static String getRuleNumber() {
        return "29";
    }

    /**
     * Class loading runs the static block before any static method, so the table is already filled
     * when this runs. A null kind throws NullPointerException from ordinal(). Repeated calls for
     * one kind return the same Vessel object, so every caller shares it.
     */
    public static Vessel getPattern(VesselKind kind) {
        return patterns[kind.ordinal()];
    }

    /**
     * The order of these constants sets each ordinal and so each slot in patterns. Reordering only
     * moves slots, while a new constant also needs a builder call in the static block.
     */
    public enum VesselKind {
        SAILING_VESSEL_1, SAILING_VESSEL_2, SAILING_VESSEL_3,
        POWER_DRIVEN_VESSEL_1, POWER_DRIVEN_VESSEL_2, POWER_DRIVEN_VESSEL_3, POWER_DRIVEN_VESSEL_4,
        LARGE_VESSEL_AT_ANCHOR, 
        VESSEL_TOWING_3, VESSEL_TOWING_4,
        VESSEL_TRAWLING_1, VESSEL_TRAWLING_2, VESSEL_TRAWLING_3, VESSEL_FISHING_1, VESSEL_FISHING_2,
        PILOT_1, PILOT_2,
        CONSTR_BY_DRAUGHT, RESTR_ABILITY_MANOEUV, NOT_UNDER_COMMAND, VESSEL_AGROUND, MINESWEEPER
    }
}
