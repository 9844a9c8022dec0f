/**
 * Callbacks from Guy when a death ends, powering up, and redrawing lives.
 */
interface GuyListener
{
    void gotKilled(); //supposed to come from the listener of the Thread
    void gotSuper(); //supposed to come from the Guy
    void drawLives(); //supposed to paint the lives of th eguy, from the thread
}
