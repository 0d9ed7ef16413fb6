package nl.evlemex.vessellights;

import android.os.Bundle;

/**
 * Represents a question about what kind of vessel we see when there is a light pattern from a certain sector
 */
public class Question {

    /** Sequence-number of this question within its quiz */
    private int index;

    /** The correct vessel that we see */
    private Vessel vessel;

    /** The degree from which we look at the vessel */
    private double degree;

    /** The types of vessels (one is the correct type) represented in the choices */
    private VesselLightPatterns.VesselKind choiceTypes[];

    /** The sectors (one is the correct sector) represented in the choices */
    private Sectors.Sector choiceSectors[];

    /**
     * The index in this.choices of the vessel that is the correct answer (so we see the lights
     * one would expect from a sector from this vessel)
     */
    private int correct;

    /** The answer the student gave */
    private int answer;

    /**
     * Constructs a Question from the state stored in a Bundle
     * @param index index of the question within the bundle
     * @param bdl the bundle from which we load the question
     */
    Question(int index, Bundle bdl) {
        loadState(index, bdl);
    }

    /**
     * Constructs a Question - a vessel we are looking at, viewed through one sector
     * @param index index number of this question within its quiz, or -1 if no question
     * @param type  type of vessel we are looking at
     * @param sector which sector we classify in the question
     */
    Question(int index, VesselLightPatterns.VesselKind type, Sectors.Sector sector) {
        Vessel vessel1, vessel2, vessel3, vessel4;
        // Get the viewed vessel
        vessel1 = VesselLightPatterns.getPattern(type);

        // we always select a different vessel with same or different number of lights from same sector (which is the correct answer)
        int firstLights = vessel1.getSectorLights(sector);
        int otherTypeCount = vessel1.getTypeCount();
        // Picks one related type uniformly; the result is in 0..otherTypeCount-1 because
        // Math.random() is below 1. An empty type list would give index 0 and fail on access.
        int otherTypeIndex = (int)Math.floor(Math.random()*otherTypeCount);
        VesselLightPatterns.VesselKind otherType = vessel1.getTypeAt(otherTypeIndex);
        vessel2 = VesselLightPatterns.getPattern(otherType);
        Sectors.Sector otherSector;
        int secondLights;
        // The correct answer must differ from the wrong answer in its lights, or two choices
        // would be equally right. The loop never ends if vessel2 shows firstLights in every
        // sector that can be drawn.
        do {
            // Three times in four the wrong choice keeps the asked sector, so the student must
            // tell the vessel types apart rather than the sectors.
            if (Math.random() < 0.75)
                otherSector = sector;
            else
                otherSector = randomSector(vessel2.getSectorCounts());
            secondLights = vessel2.getSectorLights(otherSector);
        } while (secondLights == firstLights);
        // we select a vessel type that is different from vessel[0] and vessel[1], and with sector a different score
        Sectors.Sector sect3, sect4;
        int thirdLights;

        // All the following also checks alternative vessel types and sectors for the second and third question
        // (That tries to mislead students by suggesting other choices for the first and second questions)

        // Get a different type that vessel0 and vessel1, for the third question
       if (otherTypeCount >= 2) {
            // Related types without the one already used for vessel2. With 3 related types and
            // otherTypeIndex 1, map3alt becomes {0, 2}.
            int map3alt[] = new int[otherTypeCount-1];
            int j = 0;
            for (int i=0; i<otherTypeCount; i++)
                if (i != otherTypeIndex)
                    map3alt[j++] = i;
            vessel3 = VesselLightPatterns.getPattern(vessel1.getTypeAt(map3alt[ (int)Math.floor(map3alt.length*Math.random()) ]));
            j = 0;
            // At most 20 tries to find a third choice whose lights differ from both earlier
            // choices; past that, the fallback below draws from every vessel kind.
            do {
                if (Math.random() < 0.75)
                    sect3 = sector;
                else
                    sect3 = randomSector(vessel3.getSectorCounts());
                thirdLights = vessel3.getSectorLights(sect3);
            } while (++j <= 20 && (thirdLights == firstLights || thirdLights == secondLights));
            if (j > 20) {
                do {  // Never expect to get here, but just to be sure: select any tyoe
                    vessel3 = VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.values()[(int)Math.floor
                            (VesselLightPatterns.VesselKind.values().length*Math.random())]);
                    sect3 = randomSector(vessel3.getSectorCounts());
                    thirdLights = vessel3.getSectorLights(sect3);
                } while (thirdLights == firstLights || thirdLights == secondLights);
            }
        }
        else {
           // With fewer than two related types, the third choice reuses vessel1 or vessel2 in a
           // sector that was not already picked for it.
           if (Math.random() < 0.5)
                vessel3 = vessel1;
            else
                vessel3 = vessel2;
            // Cloned so that zeroing a sector weight does not change the counts array the vessel
            // shares.
            int counts[] = vessel3.getSectorCounts().clone();
            if (vessel3 == vessel1)
                counts[sector.ordinal()] = 0;

            if (vessel3 == vessel2)
                counts[otherSector.ordinal()] = 0;
            int j = 0;
            do {
                sect3 = randomSector(counts);
                thirdLights = vessel3.getSectorLights(sect3);
                // A zero-weight sector can only come back when all weights are zero (randomSector
                // then returns the first sector), so retrying is useless and the fallback runs at
                // once.
                if (counts[sect3.ordinal()] == 0)
                    j = 20;
            } while (++j <= 20 && (thirdLights == firstLights || thirdLights == secondLights));
        if (j > 20) {
                do {
                    vessel3 = VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.values()[(int)Math.floor(
                            VesselLightPatterns.VesselKind.values().length*Math.random())]);
                    sect3 = randomSector(vessel3.getSectorCounts());
                    thirdLights = vessel3.getSectorLights(sect3);
                } while (thirdLights == firstLights || thirdLights == secondLights);
            }
        }
        // Select another vessel (and sector) with a count different from the three previous
        int fourthLights;
        // The fourth choice must show other lights than the other three, so there is exactly one
        // answer per lights text. The loop does not end if no vessel kind can give a fourth
        // distinct text.
        do {
            vessel4 = VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.values()[(int)Math.floor(
                    VesselLightPatterns.VesselKind.values().length*Math.random())]);
            sect4 = randomSector(vessel4.getSectorCounts());
            fourthLights = vessel4.getSectorLights(sect4);
        } while (fourthLights == firstLights || fourthLights == secondLights || fourthLights == thirdLights);
        // Deduct at which degree we see the vessel
        degree = Sectors.getSectorAngle(sector) + Math.random() * Sectors.getSectorWidth(sector);
        this.index = index;
        vessel = vessel1;
        choiceTypes = new VesselLightPatterns.VesselKind[4];
        choiceTypes[0] = vessel1.getType();
        choiceTypes[1] = vessel2.getType();
        choiceTypes[2] = vessel3.getType();
        choiceTypes[3] = vessel4.getType();
        choiceSectors = new Sectors.Sector[4];
        choiceSectors[0] = sector;
        choiceSectors[1] = otherSector;
        choiceSectors[2] = sect3;
        choiceSectors[3] = sect4;
        // Choice 0 holds the correct answer until the shuffle. The swaps below move correct along
        // with whichever choice holds it.
        correct = 0;
        // swap answer choices 10 times (correct answer moves to a random position)
        for (int i = 0; i < 10; i++) {
            // Ten random swaps (a == b is a no-op) give a random order; type and sector are
            // swapped together so each pair stays intact.
            int a = (int)Math.floor(Math.random()*4);
            int b = (int)Math.floor(Math.random()*4);
            if (a != b) {
                VesselLightPatterns.VesselKind t = choiceTypes[a];
                choiceTypes[a] = choiceTypes[b];
                choiceTypes[b] = t;
                Sectors.Sector s = choiceSectors[a];
                choiceSectors[a] = choiceSectors[b];
                choiceSectors[b] = s;
                if (correct == a)
                    correct = b;
                else
                if (correct == b)
                    correct = a;
            }
        }
        // -1 means not yet answered, the same value setAnswer accepts.
        answer = -1;
    }

    /**
     * Pack information about sector and vessel type into one integer
     * @param choice Index of answer choice to pack (0..3)
     * @return an integer representing the sector and type
     */
    private int packChoice(int choice) {
        // Type ordinal times 256 plus sector ordinal, for example type 3 in sector 2 gives 770.
        // setChoice reverses this, which needs fewer than 256 sectors.
        return choiceTypes[choice].ordinal() * 256 + choiceSectors[choice].ordinal();
    };

    /**
     * Get a random sector according to a function that gives a weight per sector
     * @param sectorCounts weight for each sector
     * @return the randomly chosen sector
     */
    private static Sectors.Sector randomSector(int sectorCounts[]) {
        int n = 0, i = 0;
        for (Sectors.Sector sect : Sectors.Sector.values())
            n += sectorCounts[sect.ordinal()];
        // The weights are taken as non-negative. A total of zero would let the walk below run off
        // the end of the array.
        if (n == 0)  // Can only occur if sectorCounts just consists of zeroes
            return Sectors.Sector.values()[0];  // Pick any sector
        // Roulette-wheel draw: each sector's chance is its weight over n. For weights {0,2,1,...},
        // v in [0,2) picks index 1 and v in [2,3) picks index 2; weight-0 sectors are never
        // chosen.
        double v = n * Math.random();
        double sum = 0.0;
        while (sectorCounts[i] + sum <= v) {
            sum += sectorCounts[i];
            i++;
        }
        return Sectors.Sector.values()[i];
    }

    /**
     * Loads a question from a Bundle
     * @param index Index of question whose information we need (so index within "bdl")
     * @param bdl the bundle from which we load the question
     */
    private void loadState(int index, Bundle bdl) {
        String id = "q" + index;
        // Missing keys give 0, so an absent question decodes as the first vessel kind and the
        // first sectors, with answer 0 rather than -1.
        this.index = bdl.getInt(id + ".qix", 0);

        // Parse the vessel
        int tpIx = bdl.getInt(id + ".vesseltype", 0);
        // The stored ordinal must still be valid for VesselKind; reordering the enum changes what
        // saved state decodes to.
        vessel = VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.values()[tpIx]);

        // Get vessel-degree
        degree = bdl.getDouble(id + ".deg", 0.0);

        // Parse choices
        choiceTypes = new VesselLightPatterns.VesselKind[4];
        choiceSectors = new Sectors.Sector[4];
        // Keys and packing must match saveState.
        setChoice(0, bdl.getInt(id + ".choice0", 0));
        setChoice(1, bdl.getInt(id + ".choice1", 0));
        setChoice(2, bdl.getInt(id + ".choice2", 0));
        setChoice(3, bdl.getInt(id + ".choice3", 0));

        // Get correct answer...
        correct = bdl.getInt(id + ".correct", 0);

        // ...and the answer given
        answer = bdl.getInt(id + ".answer", 0);
    }

    /**
     * Unpack an integer into sector- and vessel-type information
     * @param choice which of the four choices to set (representing which type and sector)
     * @param packed integer, representing sector and vessel type
     */
    private void setChoice(int choice, int packed) {
        int tp = packed / 256;
        int sect = packed % 256;
        choiceTypes[choice] = VesselLightPatterns.VesselKind.values()[tp];
        choiceSectors[choice] = Sectors.Sector.values()[sect];
    }

    /**
     * Get the answer given by the student (or -1 if not yet answered)
     * @return selected answer, 0..3
     */
    int getAnswer() {return answer;};

    /**
     * Get the number of lights shown by one of the answer choices
     * @param n Index of answer in the answer-array (0..3)
     * @return number of lights
     */
    int getChoiceLights(int n) {
        VesselLightPatterns.VesselKind k = getChoiceType(n);
        Vessel v = VesselLightPatterns.getPattern(k);
        return v.getSectorLights(getChoiceSector(n));
    }

    Sectors.Sector getChoiceSector(int n) {return choiceSectors[n];}
    VesselLightPatterns.VesselKind getChoiceType(int n) {return choiceTypes[n];}

    /** Index of correct answer (0..3) */
    int getCorrect() {return correct;}

    /**
     * Get degree from which vessel is viewed (which means we know its sector)
     * @return degree between 0 and 360
     */
    double getDegree() {return degree;}

    /**
     * Return index of this question within its quiz
     */
    int getIndex() {return index;}

    /**
     * Get vessel to be displayed for this question
     * @return displayed vessel
     */
    public Vessel getVessel() {return vessel;}

    /**
     * Store state of answer to this question into the bundle
     * @param bdl bundle
     */
    void saveState(Bundle bdl) {
        // The key prefix comes from the question index, so two questions with the same index in
        // one bundle overwrite each other.
        String id = "q" + index;
        bdl.putInt(id + ".qix", index);
        bdl.putInt(id + ".vesseltype", vessel.getType().ordinal());
        bdl.putDouble(id + ".deg", degree);
        bdl.putInt(id + ".choice0", packChoice(0));
        bdl.putInt(id + ".choice1", packChoice(1));
        bdl.putInt(id + ".choice2", packChoice(2));
        bdl.putInt(id + ".choice3", packChoice(3));
        bdl.putInt(id + ".correct", correct);
        bdl.putInt(id + ".answer", answer);
    }

    /**
     * Set answer of student. Should exactly correspond wtih one of the valid answer (0..3),
     * or -1 if not yet answered
     * @param n answer chosen
     */
    void setAnswer(int n) {
        // -1 is allowed here to reset a question to unanswered.
        if (n < -1 || n > 3)
            throw new IllegalArgumentException("Question: illegal answer " + n);
        this.answer = n;
    }
}
