/**
 * Holds six rows of byte indices, two to five each.
 */
public class SlotTable {
    byte[][] table = {
            {0,3},
            {3,0,2,1},
            {3,4,2,1},
            {1,0,2,4},
            {2,3,4},
            {0,1,2,3,4}
    };
}
