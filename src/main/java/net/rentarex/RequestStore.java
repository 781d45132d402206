package net.rentarex;

import android.content.Context;
import android.util.Base64;
import android.util.JsonWriter;

import config.Constants;
import app.game.IconState;
import app.settings.Options;
import game.view.PlayerBadge;
import net.json.JsonHeaders;
import net.json.JsonSerializable;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * Holds request parameters. Used either as the application-wide
 * singleton of request stores and icon states, or as a single
 * request that is written out as json.
 */
public final class RequestStore implements JsonSerializable {
    /**
     * In the singleton these fields hold the four stores built in getInstance. In a single
     * request, built by the four-argument constructor, they hold the uri, verb, headers and body.
     * Every method casts them to one of these shapes and throws ClassCastException when called on
     * the other kind.
     */
    public Object uri;             // uri string, or a Vector of Integer uri indices
    public Object verb;            // verb string, or an int[] of per-request states
    public Object headers;         // header map, or an int[] of per-request flags
    public Object requests;        // either only a list of IconState, or a request body

    public static RequestStore instance=null;

    public RequestStore(){
        requests = new Vector<IconState>();
    }



    /**
     * Built through the int constructor so no Vector is made only to be replaced by the stores.
     * Only the application context is kept.
     */
    public static synchronized RequestStore getInstance(Context context, Options options){
        if(instance==null){
            // make the instance
            RequestStore ins = new RequestStore(0);

            //init the instance
            context = context.getApplicationContext();
            ins.uri     = new UriStore(context, options);
            ins.verb    = new VerbStore(context, options);
            ins.headers = new HeaderStore(context, options);
            ins.requests= new BodyStore(context, options);

            // store instance
            instance=ins;
        }
        return instance;
    }
    public static void initRequest(IconState state, int position){
        state.id     = -1;
        state.label  = "A.I("+position+")";
        state.setColor(0xff414141);
        // Kind 3 is kept unchanged by copyRequests, unlike kinds chosen from the selection.
        state.kind   = 3;
        state.tileId = 0;
        state.index = position;
    }
    /**
     * Returns the first position with that id, or -1 when none matches.
     */
    public int indexOfRequest(int id){
        // find request with given id and return index
        for (int i=0; i<((Vector<IconState>)requests).size(); i++) {
            if(((Vector<IconState>)requests).get(i).id==id)
                return i;
        }
        return -1;
    }
    public Vector copyRequests(int selected){
        // returns a copy of the local request list, and set kinds
        Vector<IconState> copy = new Vector<>();
        for(int i=0; i<((Vector<IconState>)requests).size(); i++) {
            // create empty state
            IconState state = new IconState();

            // copy relevant values
            IconState original = ((Vector<IconState>) requests).get(i);

            state.id = original.id;
            state.label = original.label;
            state.setColor(original.color);
            state.tileId = original.tileId;
            // Reads verb by position, so verb must be at least as long as the request list.
            state.state = ((int[])verb)[i];
            state.vote = original.vote;
            state.questCard = original.questCard;

            // set the kind: 3 is kept, otherwise 1 when selected and 2 when not
            if(original.kind==3)
                state.kind=3;
            else
                state.kind=(selected==i)?
                        1:
                        2;
            copy.add(state);
        }
        // Conflicts are set on the copy, leaving the stored states untouched.
        assignConflicts(copy, selected);
        return copy;
    }

    // write the uri, verb, header and body information into
    // a json text stream.
    @Override
    public void writeJson(JsonWriter writer) throws IOException{
        // parameters go into an own object
        writer.name("params").beginObject();

        // firstline: uri and verb
        writer.name("firstline").beginObject()
                .name("uri").value((String)uri)
                .name("verb").value((String)verb)
                .endObject();

        // Valid only on a single request, where uri and verb are strings.
        JsonHeaders.write(writer, (Map<String, String>)headers);
        byte[] body = (byte[])requests;
        if(body!=null)
            writer.name("body").value(Base64.encodeToString(body, 0));

        // close parameter object
        writer.endObject();
    }

    /**
     * Returns -1 for no selection, 1 when the uri kind is 1, and 2 for any other kind.
     * setHeaderKind uses the same split, so hasHeader is true after it.
     */
    public int getRequestKind(int selected){
        if(selected==-1) return -1;
        switch (Constants.TILE_TYPES[(int)((Vector<Integer>)uri).get(selected)]){
            case 1:
                return 1;
            default:
                return 2;
        }
    }
    public void resetStates(){
        for(int i=0; i<((int[])verb).length; i++)
            ((int[])verb)[i]=0;
        for(int i=0; i<((Vector<IconState>)requests).size(); i++)
            ((Vector<IconState>)requests).get(i).state=0;
    }
    public void resetFlags(){
        for(int i=0; i<((int[])headers).length; i++)
            ((int[])headers)[i]=0;
        for(int i=0; i<((Vector<IconState>)requests).size(); i++)
            ((Vector<IconState>)requests).get(i).vote=0;
    }
    public boolean isSecondary(int selected){
        return ((int[])verb)[selected]==2;
    }
    public boolean hasHeader(int sel){
        return ((Vector<IconState>)requests ).get(sel).questCard!=0;
    }
    public void setHeaderKind(int selected){
        // header kind 1 for uris of kind 1, otherwise 2
        switch (Constants.TILE_TYPES[(int)((Vector<Integer>)uri).get(selected)]) {
            case 1:
                ((Vector<IconState>) requests).get(selected).questCard=1;
                break;
            default:
                ((Vector<IconState>) requests).get(selected).questCard=2;
        }
    }
    public void updateStates(){
        // state 2 for secondary requests, 1 for all others,
        // regardless of their previous state
        for(int i =0; i<((Vector<IconState>)requests).size(); i++)
            ((Vector<IconState>)requests).get(i).state=
                    (isSecondary(i))?
                            2:
                            1;
    }
    /**
     * Positions in rs are used as indices into uri, so rs must line up with the stored list, as
     * the copy from copyRequests does. Example: if the selected icon index is 2, entries with
     * index 5 or 7 get -2 and all others 0.
     */
    public void assignConflicts(
            final Vector rs, final int conflicter){
        // With no selection every conflict is cleared.
        if(conflicter==-1){
            for(int e=0; e<rs.size(); e++)
                ((Vector<IconState>)rs).get(e)
                        .seenRole=0;
            return;
        }

        // mark requests whose icon kinds clash with the selected one;
        // the selected request itself gets its uri index
        for(int e=0; e<rs.size(); e++){
            IconState state =
                    ((Vector<IconState>) rs).get(e);
            int c=((Vector<Integer>)uri).get(conflicter);
            int value = c;
            if(e!=conflicter){
                value = 0;
                int i=((Vector<Integer>)uri).get(e);
                int[] iconIndex = PlayerBadge.iconIndex;
                if(iconIndex[c]==5) {
                    if (iconIndex[i] == 3 ||
                            iconIndex[i] == 4 ||
                            iconIndex[i] == 7)
                        value = -1;
                }else if(iconIndex[c]==2){
                    if(iconIndex[i]== 5 ||
                            iconIndex[i]== 7)
                        value = -2;
                }else if(iconIndex[c]==3||
                        iconIndex[c]==0x06||
                        iconIndex[c]==7){
                    if(iconIndex[i]== 3||
                            iconIndex[i]==0x06||
                            iconIndex[i]==7)
                        value = -1;
                }
            }
            // write value //
            state.seenRole=value;
        }
    }
    /**
     * Only sets flags and never clears them, so call resetFlags first to drop stale ones.
     */
    public void markFlagged(){
        // flag every request whose header flag is set
        for(int i=0; i<((Vector<IconState>)requests).size(); i++) {
            if(((int[])headers)[i]!=0)
                ((Vector<IconState>) requests).get(i).vote = 1;
        }
    }



    /**
     * body may be null, and writeJson then leaves out the body field.
     */
    public RequestStore(String uri, String verb, Map<String, String> headers, byte[] body){
        this.uri=uri;
        this.verb=verb;
        this.headers=headers;
        this.requests=body;
    }

    // creates a store with no fields set; the argument is ignored
    public RequestStore(int ignored){}
}
