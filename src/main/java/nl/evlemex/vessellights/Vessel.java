package nl.evlemex.vessellights;

import android.graphics.Canvas;

/**
 * Represents a vessel, its collection of lights and drawing functions to create graphical
 * representation of vessel's total lights from some angle. In addition, it also knows how
 * many lights it displays from any horizontal sector
 */

public class Vessel {
    private VesselLightPatterns.VesselKind type;
    private int category;
    private int rank;
    private Light lights[];
    /** Weight (in percent) with which each sector around this vessel is asked in an exam */
    private int sectorCounts[];
    /** String resource describing the lights shown from each sector around this vessel */
    private int sectorLights[];
    /** Related vessel types */
    private VesselLightPatterns.VesselKind relatedTypes[];
    /** Left end (x) of the hull */
    private double left;
    /** Right end (x) of the hull */
    private double right;
    /** Used to display wireframe schematic of vessel */
    private Wireframe wireframe;
    private double minX, maxX, minY, maxY, minZ, maxZ;

    public Vessel(VesselLightPatterns.VesselKind p, int c, int r, Light[] l, int[] sc, int[] ss,
                  VesselLightPatterns.VesselKind[] st, float lf, float rt) {
        // Bounds and the default mast depend on lights; an empty array would leave the Z bounds at
        // their sentinels.
        if (l == null || l.length == 0)
            throw new IllegalArgumentException("Vessel: lights can not be null or empty");
        type = p;
        category = c;
        rank = r;
        lights = l;
        sectorCounts = sc;
        sectorLights = ss;
        relatedTypes = st;
        left = lf;
        right = rt;
        // Order matters: bounds are needed by the wireframe (deck height uses minZ), and centering
        // moves lights and wireframe together, so the wireframe must exist first.
        computeBounds();
        buildWireframe();
        centerOnOrigin();
    }

    /**
     * Make midpoint of vessel positioned at origin
     */
    private void centerOnOrigin() {
        double dx, dy, dz;
        // Lights should be positioned around origin. If not, correct this by translation
        dx = -(maxX + minX) / 2.0;
        dy = -(maxY + minY) / 2.0;
        dz = -(maxZ + minZ) / 2.0;
        // Translate the full vessel, and all its lights
        for (Light l : lights)
            l.translate(dx, dy, dz);
        wireframe.translate(dx, dy, dz);
        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
        minZ += dz;
        maxZ += dz;
    }

    private void computeBounds() {
        // Initially, our vessel "ranges" from left to right, instead of zero-width at the origin
        minX = left;
        maxX = right;
        minY = 0;
        maxY = 0;
        // Sentinels: the first light replaces them. Unlike X and Y, the Z range does not include
        // 0.
        minZ = 999;
        maxZ = -999;
        // Verify position of all lights
        for (Light l : lights) {
            minX = Math.min(minX, l.getPosX());
            maxX = Math.max(maxX, l.getPosX());
            minY = Math.min(minY, l.getPosY());
            maxY = Math.max(maxY, l.getPosY());

            minZ = Math.min(minZ, l.getPosZ());
            maxZ = Math.max(maxZ, l.getPosZ());
        }
    }

    /**
     * Get one of the lights of the vessel
     * @param n index of light, 0..count
     * @return light
     */
    private Light getLight(int n) {
        return lights[n];
    }

    /**
     * Get number of lights in vessel
     * @return int
     */
    private int getLightCount() {
        return lights.length;
    }

    /**
     * Build a schematic wireframe of the hull and masts of the vessel
     */
    private void buildWireframe() {
        wireframe = new Wireframe();
        double w = right - left;
        double lip = w*0.1;
        // Hull width rises in steps with length: w = 4 gives 2, w = 12 gives 3, w = 40 gives 5.
        double wd;
        if (w < 5)
            wd = w/2;
        else
                wd = w/(w < 20 ? 4 : 8);  // Width of the hull
        double hd = wd/2;
        double hlip = wd*0.1;
        // Height of the deck, capped when the lowest light is high
        double h = minZ > 5 ? 2.5 : minZ;

        double x0 = left;
        int v0[] = new int[5];
        v0[0] = wireframe.addVertex(x0, -hd-hlip, h);
        v0[1] = wireframe.addVertex(right-2*hd, -hd-hlip, h);
        v0[2] = wireframe.addVertex(right, 0, h);
        v0[3] = wireframe.addVertex(right-2*hd, hd+hlip, h);
        v0[4] = wireframe.addVertex(left, hd+hlip, h);
        wireframe.addEdge(v0[0], v0[1]);
        wireframe.addEdge(v0[1], v0[2]);
        wireframe.addEdge(v0[2], v0[3]);
        wireframe.addEdge(v0[3], v0[4]);
        wireframe.addEdge(v0[4], v0[0]);

        int v1[] = new int[5];
        v1[0] = wireframe.addVertex(left, -hd, 0);
        v1[1] = wireframe.addVertex(right-2*hd-lip, -hd, 0);
        v1[2] = wireframe.addVertex(right - 2*lip, 0, 0);
        v1[3] = wireframe.addVertex(right-2*hd-lip, hd, 0);
        v1[4] = wireframe.addVertex(left, hd, 0);
        wireframe.addEdge(v1[0], v1[1]);
        wireframe.addEdge(v1[1], v1[2]);
        wireframe.addEdge(v1[2], v1[3]);
        wireframe.addEdge(v1[3], v1[4]);
        wireframe.addEdge(v1[4], v1[0]);

        wireframe.addEdge(v0[0], v1[0]);
        wireframe.addEdge(v0[1], v1[1]);
        wireframe.addEdge(v0[2], v1[2]);
        wireframe.addEdge(v0[3], v1[3]);
        wireframe.addEdge(v0[4], v1[4]);
        boolean needLight = true;  // Whether a default mast still has to be drawn
        // Draw a mast below each light on the centerline that is well above the deck
        for (int i=0; i<getLightCount(); i++)
            if (getLight(i).getPosY() == 0 && getLight(i).getPosZ() > 1.2*h) {
                double x = getLight(i).getPosX(), y = getLight(i).getPosY(), z = getLight(i).getPosZ();
                int m = wireframe.addVertex(x, y, h);
                int n = wireframe.addVertex(x, y, 1.2*z);
                wireframe.addEdge(m, n);
                needLight = false;
            }

        // If no mast was drawn, add a default mast
        if (needLight) {
            double x = left + 0.7*w;
            int m = wireframe.addVertex(x, 0, h);
            // The default mast is as tall as the hull is long.
            int n = wireframe.addVertex(x, 0, w);
            wireframe.addEdge(m, n);
        }
    }

    /**
     * Draw the vessel as seen from a given angle
     * @param cnv canvas to draw to
     * @param deg angle from which we view the vessel
     * @param prj Used to translate from img-coordinates to screen
     * @param fr if true the wireframe is drawn as well
     */
    void drawFront(Canvas cnv, double deg, Projection prj, boolean fr) {
        if (fr)
            wireframe.drawEdges(cnv, deg, prj);

        // Draw all lights in pass 2 first, then in pass 1
        for (int i=0; i<getLightCount(); i++)
            getLight(i).drawFlashes(cnv, deg, prj, 2);

        for (int i=0; i<getLightCount(); i++)
            getLight(i).drawFlashes(cnv, deg, prj, 1);
    }

    void drawTopView(Canvas cnv, double deg, Projection prj, boolean fr) {
        if (fr)
            wireframe.drawEdgesAlt(cnv, deg - 90.0, prj);
        for (int m=2; m>=1; m--)
            for (int i = 0; i < getLightCount(); i++)
                getLight(i).drawArcs(cnv, deg, prj, m);
    }

    /**
     * Get vessel-type of relatedTypes[0..getTypeCount]
     * @param n  index of the other vessel type, 0 <= n < getTypeCount()
     * @return the vessel type at index n
     */
    VesselLightPatterns.VesselKind getTypeAt(int n) {return relatedTypes[n];}
    /**
     * Number of related vessel types. Question uses them as wrong answers and assumes at least
     * one.
     */
    int getTypeCount() {
        return relatedTypes.length;
    }

    int getRank() {return rank;}

    int getCategory() {return category;}

    /**
     * Get the weight (in percent) with which a sector is asked
     * @param sect which sector
     * @return weight of the sector
     */
    int getSectorCount(Sectors.Sector sect) {return sectorCounts[sect.ordinal()];}

    /**
     * Entire array of weights of each sector
     */
    int[] getSectorCounts() {return sectorCounts;}

    /**
     * Get the string resource that describes the lights shown from sector sect.
     * @param sect  the sector
     * @return string resource id for the sector
     */
    int getSectorLights(Sectors.Sector sect) {return sectorLights[sect.ordinal()];}

    VesselLightPatterns.VesselKind getType() {return type;}

    double getMaxX() {return maxX;}
    double getMinX() {return minX;}
    double getMaxY() {return maxY;}
    double getMinY() {return minY;}
    double getMaxZ() {return maxZ;}
    double getMinZ() {return minZ;}


}
