/**
 * One cell of a DrawField grid, in one of three forms picked by the constructor: an empty
 * placeholder, a gap covering gene indices start to end, or one gene at index pos of location loc,
 * possibly reversed; toString prints "#", "start-end" or "pos(loc)[-seq]".
 */
public class DrawElement {
    boolean empty;
    boolean gap;

    public int seq;

    public int start, end;

    public int loc, pos;
    boolean negativeOrientation;

    public DrawElement() {
	empty=true;
    }

    public DrawElement(int start, int end, int seq) {
	empty=false;
	gap=true;
	this.start=start;
	this.end=end;
	this.seq=seq;
    }

    public DrawElement(boolean negative, int loc, int pos, int seq) {
	empty=false;
	gap=false;
	negativeOrientation=negative;
	this.loc=loc;
	this.pos=pos;
	this.seq=seq;
    }

    public String toString(){
	String ret=new String();

	if (empty)
	    ret="#";
	else if (gap)
	    ret=start+"-"+end;
	else {
	    ret=ret+""+pos+"("+loc+")"+"[";
	    if (negativeOrientation)
		ret=ret+"-";
	    ret=ret+seq+"]";
	}

	return ret;
    }
}
