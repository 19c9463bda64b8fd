package com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister;

import androidx.fragment.app.Fragment;

/** The form fragment that its host screen opens; the host's own file is the screen's job. */
public class IdRegisterFragment extends Fragment {
}
