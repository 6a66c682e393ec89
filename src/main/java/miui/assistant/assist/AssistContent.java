package miui.assistant.assist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an app hands the assistant to index: its structured data as JSON text, with extras that
 * say whose it is (package, unique id, group id, timestamp).
 */
public class AssistContent implements Parcelable {
    private String mStructuredData;
    private final Bundle mExtras;

    public AssistContent() {
        mExtras = new Bundle();
    }

    protected AssistContent(Parcel in) {
        mStructuredData = in.readString();
        mExtras = in.readBundle(getClass().getClassLoader());
    }

    public String getStructuredData() {
        return mStructuredData;
    }

    public void setStructuredData(String structuredData) {
        mStructuredData = structuredData;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStructuredData);
        dest.writeBundle(mExtras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssistContent> CREATOR = new Creator<AssistContent>() {
        @Override
        public AssistContent createFromParcel(Parcel in) {
            return new AssistContent(in);
        }

        @Override
        public AssistContent[] newArray(int size) {
            return new AssistContent[size];
        }
    };
}
