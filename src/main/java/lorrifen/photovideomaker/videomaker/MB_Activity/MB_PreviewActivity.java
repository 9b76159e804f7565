package lorrifen.photovideomaker.videomaker.MB_Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A template's preview: plays its video, fetches and unpacks its zip, then opens the maker.
 */
public class MB_PreviewActivity extends AppCompatActivity {
}
