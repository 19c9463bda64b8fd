package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register;

import androidx.fragment.app.Fragment;

/** The form fragment that its host screen opens. */
public class RegisterFragment extends Fragment {
}
